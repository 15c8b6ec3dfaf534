/*
 * Lists Mecanico items by nome; a null nome shows an empty row.
 */
package br.linx.dmscore.views.mecanicos.adapters

import br.linx.dmscore.model.oficinasempapel.Mecanico
import br.linx.dmscore.views.TextoListAdapter

class MecanicoAdapter : TextoListAdapter<Mecanico>({ it.nome ?: "" })
