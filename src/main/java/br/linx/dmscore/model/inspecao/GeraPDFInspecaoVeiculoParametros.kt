/*
 * Body asking for the vehicle inspection PDF of order NroOs. Emails is a single string rather than
 * a list.
 */
package br.linx.dmscore.model.inspecao

import com.google.gson.annotations.SerializedName

data class GeraPDFInspecaoVeiculoParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Int? = null,

        @SerializedName("Emails")
        var emails: String? = null
)
