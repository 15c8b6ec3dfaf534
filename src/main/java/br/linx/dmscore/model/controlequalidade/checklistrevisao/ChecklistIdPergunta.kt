/*
 * One checklist question: an integer IdPergunta with its question text, both nullable.
 */
package br.linx.dmscore.model.controlequalidade.checklistrevisao

import com.google.gson.annotations.SerializedName

data class ChecklistIdPergunta(
        @SerializedName("IdPergunta")
        var idPergunta: Int? = null,

        @SerializedName("Pergunta")
        var pergunta: String? = null
)
