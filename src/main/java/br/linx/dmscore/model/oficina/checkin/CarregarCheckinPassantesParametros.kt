/*
 * Request body that selects check-ins by empresa, revenda and a date.
 */
package br.linx.dmscore.model.oficina.checkin

import com.google.gson.annotations.SerializedName

/**
 * The date goes as a String, and all three fields may be null.
 */
data class CarregarCheckinPassantesParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("Data")
        var data: String? = null
)
