/*
 * One client search hit: an integer client code and a name, either of which may be null.
 */
package br.linx.dmscore.model.controlequalidade.controlequalidadeMBB

import com.google.gson.annotations.SerializedName

data class RetornoBuscarClientesCQMBB(
        @SerializedName("Cliente")
        var cliente: Int? = null,

        @SerializedName("Nome")
        var nome: String? = null
)
