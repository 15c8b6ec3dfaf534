/*
 * Body asking for the rework index of one Empresa and Revenda between two dates. The dates are
 * sent as preformatted strings.
 */
package br.linx.dmscore.model.controlequalidade.gestao

import com.google.gson.annotations.SerializedName

data class ParametrosObterIndiceRetrabalho(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("DataInicial")
        var dataInicial: String? = null,

        @SerializedName("DataFinal")
        var dataFinal: String? = null
)
