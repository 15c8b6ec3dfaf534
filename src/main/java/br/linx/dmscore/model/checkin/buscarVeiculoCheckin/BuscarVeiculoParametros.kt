/*
 * Vehicle search body for one Empresa and Revenda, using Placa and Chassi as criteria. Null
 * criteria are omitted from the JSON.
 */
package br.linx.dmscore.model.checkin.buscarVeiculoCheckin

import com.google.gson.annotations.SerializedName

data class BuscarVeiculoParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("Placa")
        var placa: String? = null,

        @SerializedName("Chassi")
        var chassi: String? = null
)
