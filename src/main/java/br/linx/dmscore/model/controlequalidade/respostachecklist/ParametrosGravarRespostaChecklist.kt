/*
 * Body saving one checklist answer for order NroOs (a Long) within one Empresa and Revenda. It
 * carries the question IdPergunta and the Resposta text.
 */
package br.linx.dmscore.model.controlequalidade.respostachecklist

import com.google.gson.annotations.SerializedName

data class ParametrosGravarRespostaChecklist(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Long? = null,

        @SerializedName("IdPergunta")
        var idPergunta: Int? = null,

        @SerializedName("Resposta")
        var resposta: String? = null
)
