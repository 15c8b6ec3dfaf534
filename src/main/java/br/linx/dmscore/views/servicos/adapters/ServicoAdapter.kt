/*
 * Lists ServicoModuloOrcamento items by descricao, blank when it is null.
 */
package br.linx.dmscore.views.servicos.adapters

import br.linx.dmscore.model.oficinasempapel.ServicoModuloOrcamento
import br.linx.dmscore.views.TextoListAdapter

class ServicoAdapter : TextoListAdapter<ServicoModuloOrcamento>({ it.descricao ?: "" })
