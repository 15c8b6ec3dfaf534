/*
 * Save reply that carries back only the check-in number, or null.
 */
package br.linx.dmscore.model.checkin.manterCheckin

import com.google.gson.annotations.SerializedName

data class ManterCheckinResposta(
        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null
)
