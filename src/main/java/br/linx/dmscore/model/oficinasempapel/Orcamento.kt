/*
 * A budget's number and description, each null when its key is missing.
 */
package br.linx.dmscore.model.oficinasempapel

import com.google.gson.annotations.SerializedName

data class Orcamento(
        @SerializedName("NroOrcamento")
        var nroOrcamento: Int? = null,

        @SerializedName("Descricao")
        var descricao: String? = null
)
