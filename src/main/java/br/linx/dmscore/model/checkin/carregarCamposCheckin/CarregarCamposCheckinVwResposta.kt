/*
 * Reduced field reply holding only the check-in number and its field strings, without the type
 * arrays.
 */
package br.linx.dmscore.model.checkin.carregarCamposCheckin

import com.google.gson.annotations.SerializedName

data class CarregarCamposCheckinVwResposta(
        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null,

        @SerializedName("Campos")
        var campos: List<String>? = null
)
