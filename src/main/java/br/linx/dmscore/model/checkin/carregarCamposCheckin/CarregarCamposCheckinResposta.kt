/*
 * Reply with the check-in number, the field names as strings, and the vehicle types and service
 * types.
 */
package br.linx.dmscore.model.checkin.carregarCamposCheckin

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * TiposVeiculo and TiposServico stay raw Gson JsonArray trees, so the caller decides how to read
 * their elements.
 */
data class CarregarCamposCheckinResposta(
        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null,

        @SerializedName("Campos")
        var campos: List<String>? = null,

        @SerializedName("TiposVeiculo")
        var tiposVeiculo: JsonArray? = null,

        @SerializedName("TiposServico")
        var tiposServico: JsonArray? = null
)
