/*
 * Body fetching the history of order NroOs within one Empresa and Revenda. NroOs is a Long.
 */
package br.linx.dmscore.model.controlequalidade.historico

import com.google.gson.annotations.SerializedName

data class ParametrosConsultarHistorico(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Long? = null
)
