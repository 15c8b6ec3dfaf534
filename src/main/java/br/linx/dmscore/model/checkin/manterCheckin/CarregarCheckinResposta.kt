/*
 * Loaded check-in holding its number, plate, client code and mileage. The checklist items,
 * markings and evidences stay raw JsonArray trees.
 */
package br.linx.dmscore.model.checkin.manterCheckin

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * ItensChecklist here has the same JsonArray type that ManterCheckinParametros sends, so the array
 * can be passed back without conversion.
 */
data class CarregarCheckinResposta(
        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null,

        @SerializedName("Placa")
        var placa: String? = null,

        @SerializedName("Cliente")
        var cliente: Int? = null,

        @SerializedName("Km")
        var km: Int? = null,

        @SerializedName("ItensChecklist")
        var itensChecklist: JsonArray? = null,

        @SerializedName("Marcacoes")
        var marcacoes: JsonArray? = null,

        @SerializedName("Evidencias")
        var evidencias: JsonArray? = null
)
