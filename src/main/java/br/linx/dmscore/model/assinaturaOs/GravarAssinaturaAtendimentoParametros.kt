/*
 * Body saving an Assinatura for order NroOs of one Empresa and Revenda. The signature travels as a
 * single string.
 */
package br.linx.dmscore.model.assinaturaOs

import com.google.gson.annotations.SerializedName

data class GravarAssinaturaAtendimentoParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Int? = null,

        @SerializedName("Assinatura")
        var assinatura: String? = null
)
