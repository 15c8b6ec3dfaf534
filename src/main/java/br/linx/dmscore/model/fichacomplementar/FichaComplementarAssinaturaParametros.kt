/*
 * Body saving a signature for order NroOs within one Empresa and Revenda. Unlike the
 * quality-control bodies, NroOs is an Int here.
 */
package br.linx.dmscore.model.fichacomplementar

import com.google.gson.annotations.SerializedName

data class FichaComplementarAssinaturaParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Int? = null,

        @SerializedName("Assinatura")
        var assinatura: String? = null
)
