/*
 * Lists UsuarioAprovacao items by nome, blank when null; no row is marked selected.
 */
package br.linx.dmscore.views.usuarioaprovacao.adapters

import br.linx.dmscore.model.oficinasempapel.UsuarioAprovacao
import br.linx.dmscore.views.TextoListAdapter

class UsuarioSelecaoAdapter : TextoListAdapter<UsuarioAprovacao>({ it.nome ?: "" })
