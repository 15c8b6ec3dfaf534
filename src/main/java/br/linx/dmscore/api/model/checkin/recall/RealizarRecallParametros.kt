/*
 * Gson body with Empresa, Revenda, Contato and Recall fields. Each is nullable, and Gson leaves
 * null fields out of the JSON by default.
 */
package br.linx.dmscore.api.model.checkin.recall

import com.google.gson.annotations.SerializedName

data class RealizarRecallParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("Contato")
        var contato: String? = null,

        @SerializedName("Recall")
        var recall: String? = null
)
