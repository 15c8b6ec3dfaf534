/*
 * Lists FormaPagamento items by descricao; a null descricao shows an empty row.
 */
package br.linx.dmscore.views.oficinasempapel.formaspagamento.adapters

import br.linx.dmscore.model.oficinasempapel.FormaPagamento
import br.linx.dmscore.views.TextoListAdapter

class FormasPagamentoDisponiveisAdapter : TextoListAdapter<FormaPagamento>({ it.descricao ?: "" })
