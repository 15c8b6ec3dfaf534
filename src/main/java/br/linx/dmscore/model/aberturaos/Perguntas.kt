/*
 * Holds a set of JSON string values that Gson binds by the keys in each @SerializedName, so a
 * property can be renamed without changing the JSON it reads.
 */
package br.linx.dmscore.model.aberturaos

import com.google.gson.annotations.SerializedName

data class Perguntas(
    @SerializedName("PerguntaVerificaGeralNFVei") val perguntaVerificaGeralNFVei: String,
    @SerializedName("PerguntaLiberadoContratoManutencao") val perguntaLiberadoContratoManutencao: String,
    @SerializedName("PerguntaAutorizacaoAtendimento") val perguntaAutorizacaoAtendimento: String,
    @SerializedName("PerguntaMecanicoUsuario") val perguntaMecanicoUsuario: String,
    @SerializedName("PerguntaGeraContato") val perguntaGeraContato: String,
    @SerializedName("PerguntaGerarNotaFiscalEntradaVeiculo") val perguntaGeraNotaFiscalEntradaVeiculo: String
)
