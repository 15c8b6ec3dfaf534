/*
 * Gson model of a recall lookup reply: one contact string and its list of recalls.
 */
package br.linx.dmscore.api.model.checkin.recall

import com.google.gson.annotations.SerializedName

data class ConsultaRecallResposta(
        @SerializedName("Contato")
        var contato: String? = null,

        @SerializedName("Recalls")
        var recalls: List<String>? = null
)
