/*
 * Shows each Orcamento as "nroOrcamento - descricao", e.g. "42 - " for number 42 with a null
 * descricao. The row whose number equals idOrcamentoSelecionado is marked selected.
 */
package br.linx.dmscore.views.orcamentos.adapters

import br.linx.dmscore.model.oficinasempapel.Orcamento
import br.linx.dmscore.views.TextoListAdapter

class OrcamentoAdapter : TextoListAdapter<Orcamento>({ "${it.nroOrcamento} - ${it.descricao ?: ""}" }) {
    var idOrcamentoSelecionado: Int? = null

    override fun selecionado(item: Orcamento) = item.nroOrcamento == idOrcamentoSelecionado
}
