/*
 * Answer listing check-in numbers as integers.
 */
package br.linx.dmscore.model.oficina.checkin

import com.google.gson.annotations.SerializedName

/**
 * The list is null when the key is missing.
 */
data class CarregarCheckinPassantesResposta(
        @SerializedName("Checkins")
        var checkins: List<Int>? = null
)
