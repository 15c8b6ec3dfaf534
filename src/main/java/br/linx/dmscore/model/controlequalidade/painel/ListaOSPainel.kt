/*
 * One panel row: a Long order number and its Situacao status string.
 */
package br.linx.dmscore.model.controlequalidade.painel

import com.google.gson.annotations.SerializedName

data class ListaOSPainel(
        @SerializedName("NroOs")
        var nroOs: Long? = null,

        @SerializedName("Situacao")
        var situacao: String? = null
)
