/*
 * Lists PecaModuloOrcamento items by descricao, blank when it is null.
 */
package br.linx.dmscore.views.pecas.adapters

import br.linx.dmscore.model.oficinasempapel.PecaModuloOrcamento
import br.linx.dmscore.views.TextoListAdapter

class PecaAdapter : TextoListAdapter<PecaModuloOrcamento>({ it.descricao ?: "" })
