/*
 * Body linking order NroOs to check-in NroCheckin within one Empresa and Revenda. It differs from
 * the checkout variant only in that last key.
 */
package br.linx.dmscore.model.checkin.checkout

import com.google.gson.annotations.SerializedName

data class VincularOSCheckinParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Int? = null,

        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null
)
