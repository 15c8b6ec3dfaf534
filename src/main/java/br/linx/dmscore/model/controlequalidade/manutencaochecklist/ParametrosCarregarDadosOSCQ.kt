/*
 * Body loading the data of order NroOs within one Empresa and Revenda. The order number is a Long.
 */
package br.linx.dmscore.model.controlequalidade.manutencaochecklist

import com.google.gson.annotations.SerializedName

data class ParametrosCarregarDadosOSCQ(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Long? = null
)
