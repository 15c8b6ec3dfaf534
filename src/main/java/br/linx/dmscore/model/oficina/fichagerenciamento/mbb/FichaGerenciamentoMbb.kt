/*
 * Gson model of a record with an order number, entry and exit dates, modelo, chassi, km, a defect
 * list and signature and contact fields, each bound to a capitalized JSON key.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento.mbb

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Mixes vals fixed at construction with vars, so only tipoAtendimento, idAssinatura,
 * ampliacaoServico, causa, medidaCorretiva, defeitos and contato can change after creation.
 */
data class FichaGerenciamentoMbb(

        @SerializedName("TipoAtendimento")
        var tipoAtendimento: String?,

        @SerializedName("NroOs")
        val nroOs: Int,

        @SerializedName("DataEntrada")
        val dataEntrada: Date?,

        @SerializedName("DataSaida")
        val dataSaida: Date?,

        @SerializedName("Modelo")
        val modelo: String,

        @SerializedName("Chassi")
        val chassi: String,

        @SerializedName("Km")
        val km: Int,

        @SerializedName("Mecanico")
        val mecanico: Int,

        @SerializedName("IdAssinatura")
        var idAssinatura: Int?,

        @SerializedName("AmpliacaoServico")
        var ampliacaoServico: Boolean,

        @SerializedName("Causa")
        var causa: String?,

        @SerializedName("MedidaCorretiva")
        var medidaCorretiva: String?,

        @SerializedName("Defeitos")
        var defeitos: List<DefeitoFichaGerenciamentoMbb>?,

        @SerializedName("Contato")
        var contato: Int
) {
    /**
     * Builds an empty instance in declaration order: nullable fields become null, numbers 0,
     * Strings empty and ampliacaoServico false.
     */
    constructor() : this(null, 0, null,null, "", "", 0, 0,
        null, false, null,null, null, 0)
}
