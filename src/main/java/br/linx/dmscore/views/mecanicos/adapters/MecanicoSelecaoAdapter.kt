/*
 * Lists Mecanico items by nome. A row is marked selected when its mecanico value is in
 * idMecanicosSelecionados, which callers edit directly.
 */
package br.linx.dmscore.views.mecanicos.adapters

import br.linx.dmscore.model.oficinasempapel.Mecanico
import br.linx.dmscore.views.TextoListAdapter

class MecanicoSelecaoAdapter : TextoListAdapter<Mecanico>({ it.nome ?: "" }) {
    val idMecanicosSelecionados = mutableListOf<Int>()

    override fun selecionado(item: Mecanico) = item.mecanico in idMecanicosSelecionados
}
