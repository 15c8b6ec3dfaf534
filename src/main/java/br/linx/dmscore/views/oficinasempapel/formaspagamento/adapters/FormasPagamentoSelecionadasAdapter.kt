/*
 * Lists FormaPagamento items by descricao, blank when null, with no selected rows.
 */
package br.linx.dmscore.views.oficinasempapel.formaspagamento.adapters

import br.linx.dmscore.model.oficinasempapel.FormaPagamento
import br.linx.dmscore.views.TextoListAdapter

class FormasPagamentoSelecionadasAdapter : TextoListAdapter<FormaPagamento>({ it.descricao ?: "" })
