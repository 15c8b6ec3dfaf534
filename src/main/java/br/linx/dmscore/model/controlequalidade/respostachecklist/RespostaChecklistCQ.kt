/*
 * One stored checklist answer: a Long order number, an integer question id and the answer text,
 * each nullable.
 */
package br.linx.dmscore.model.controlequalidade.respostachecklist

import com.google.gson.annotations.SerializedName

data class RespostaChecklistCQ(
        @SerializedName("NroOs")
        var nroOs: Long? = null,

        @SerializedName("IdPergunta")
        var idPergunta: Int? = null,

        @SerializedName("Resposta")
        var resposta: String? = null
)
