/*
 * Request body for loading the agendas of one Empresa and Revenda. Data travels as a preformatted
 * string.
 */
package br.linx.dmscore.model.agenda

import com.google.gson.annotations.SerializedName

data class CarregarAgendasParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("Data")
        var data: String? = null
)
