/*
 * Body saving a checkout for check-in NroCheckin of one Empresa and Revenda. It includes the
 * mileage reading and a free-text observation.
 */
package br.linx.dmscore.model.checkin.checkout

import com.google.gson.annotations.SerializedName

data class SalvarCheckoutParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null,

        @SerializedName("Km")
        var km: Int? = null,

        @SerializedName("Observacao")
        var observacao: String? = null
)
