/*
 * One history entry: an Int question id, the question text and the recorded answer. All fields are
 * nullable.
 */
package br.linx.dmscore.model.controlequalidade.historico

import com.google.gson.annotations.SerializedName

data class PerguntaConsultarHistorico(
        @SerializedName("IdPergunta")
        var idPergunta: Int? = null,

        @SerializedName("Pergunta")
        var pergunta: String? = null,

        @SerializedName("Resposta")
        var resposta: String? = null
)
