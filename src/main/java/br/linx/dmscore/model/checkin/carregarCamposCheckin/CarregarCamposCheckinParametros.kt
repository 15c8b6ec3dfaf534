/*
 * Body asking for the check-in form fields of check-in NroCheckin within one Empresa and Revenda.
 */
package br.linx.dmscore.model.checkin.carregarCamposCheckin

import com.google.gson.annotations.SerializedName

data class CarregarCamposCheckinParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null
)
