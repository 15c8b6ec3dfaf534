/*
 * A service record as returned: the OS and check-in numbers with the consultant, vehicle model and
 * plate.
 */
package br.linx.dmscore.model.oficina.mecanico.checklist.atendimento

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a partial answer still parses.
 */
data class AtendimentoResponse(
        @SerializedName("NroOs")
        var nroOs: Int? = null,

        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null,

        @SerializedName("Consultor")
        var consultor: String? = null,

        @SerializedName("Modelo")
        var modelo: String? = null,

        @SerializedName("Placa")
        var placa: String? = null
)
