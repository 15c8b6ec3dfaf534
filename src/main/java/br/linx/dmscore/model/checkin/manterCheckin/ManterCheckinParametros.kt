/*
 * Check-in save body holding Empresa, Revenda, NroCheckin, plate, client code and mileage. It also
 * carries an Encerrar flag and the checklist items as a raw JsonArray.
 */
package br.linx.dmscore.model.checkin.manterCheckin

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * Encerrar is a nullable Boolean. Leaving it null drops the key from the JSON instead of sending
 * false.
 */
data class ManterCheckinParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null,

        @SerializedName("Placa")
        var placa: String? = null,

        @SerializedName("Cliente")
        var cliente: Int? = null,

        @SerializedName("Km")
        var km: Int? = null,

        @SerializedName("Encerrar")
        var encerrar: Boolean? = null,

        @SerializedName("ItensChecklist")
        var itensChecklist: JsonArray? = null
)
