/*
 * One rework reason option: an integer IdMotivo and its description, both possibly null.
 */
package br.linx.dmscore.model.controlequalidade.retrabalho

import com.google.gson.annotations.SerializedName

data class RetornoOpcoesMotivoRetrabalho(
        @SerializedName("IdMotivo")
        var idMotivo: Int? = null,

        @SerializedName("Descricao")
        var descricao: String? = null
)
