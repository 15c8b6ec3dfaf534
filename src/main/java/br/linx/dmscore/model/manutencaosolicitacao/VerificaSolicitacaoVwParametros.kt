/*
 * Request body naming a check-in and the request numbers to verify for it.
 */
package br.linx.dmscore.model.manutencaosolicitacao

import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null, so the class can be built with no arguments.
 */
data class VerificaSolicitacaoVwParametros(
        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null,

        @SerializedName("Solicitacoes")
        var solicitacoes: List<Int>? = null
)
