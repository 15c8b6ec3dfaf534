/*
 * Body identifying one existing check-in by Empresa, Revenda and NroCheckin.
 */
package br.linx.dmscore.model.checkin.carregarCheckin

import com.google.gson.annotations.SerializedName

data class CarregarCheckinParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null
)
