/*
 * Body saving a checkout signature string. It is keyed on NroCheckout rather than NroCheckin,
 * alongside Empresa and Revenda.
 */
package br.linx.dmscore.model.checkin.checkout

import com.google.gson.annotations.SerializedName

data class SalvarAssinaturaCheckoutParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroCheckout")
        var nroCheckout: Int? = null,

        @SerializedName("Assinatura")
        var assinatura: String? = null
)
