/*
 * Checkout header data: the check-in number, the vehicle plate and the client name, each possibly
 * null.
 */
package br.linx.dmscore.model.checkin.checkout

import com.google.gson.annotations.SerializedName

data class BuscarDadosCheckoutReposta(
        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null,

        @SerializedName("Placa")
        var placa: String? = null,

        @SerializedName("NomeCliente")
        var nomeCliente: String? = null
)
