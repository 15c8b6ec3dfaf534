/*
 * Request body identifying a check-in by empresa, revenda and number, to issue the vehicle's entry
 * note.
 */
package br.linx.dmscore.model.oficina.checkin

import com.google.gson.annotations.SerializedName

/**
 * Each field may be null.
 */
data class GeraNotaEntradaVeiculoParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null
)
