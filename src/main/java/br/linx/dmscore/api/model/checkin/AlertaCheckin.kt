/*
 * Gson model carrying one check-in alert message, which is null when absent.
 */
package br.linx.dmscore.api.model.checkin

import com.google.gson.annotations.SerializedName

data class AlertaCheckin(
        @SerializedName("Mensagem")
        var mensagem: String? = null
)
