package br.linx.dmscore.model.romaneio

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Only nroOs is nullable. Both signature ids fall back to 0 when no value is passed. JSON keys
 * come from SerializedName, not the property names.
 */
data class Romaneio(
        @SerializedName("Empresa")
        var empresa: Int,
        @SerializedName("Revenda")
        var revenda: Int,
        @SerializedName("Romaneio")
        var romaneio: Long,
        @SerializedName("NroOs")
        var nroOs: Int?,

        @SerializedName("DataRequisicao")
        var dataRequisicao: Date,

        @SerializedName("NomeCliente")
        var nomeCliente: String,

        @SerializedName("IdAssinaturaMecanico")
        var idAssinaturaMecanico: Long = 0,

        @SerializedName("IdAssinaturaSeparador")
        var idAssinaturaSeparador: Long = 0
)
