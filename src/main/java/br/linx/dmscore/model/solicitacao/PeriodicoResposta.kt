/*
 * A periodic request, with its number and description, null when absent.
 */
package br.linx.dmscore.model.solicitacao

import com.google.gson.annotations.SerializedName

data class PeriodicoResposta(
        @SerializedName("NroSolicitacao")
        var nroSolicitacao: Int? = null,

        @SerializedName("Descricao")
        var descricao: String? = null
)
