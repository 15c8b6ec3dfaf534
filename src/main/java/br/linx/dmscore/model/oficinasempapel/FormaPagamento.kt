/*
 * A payment method's code and description, both nullable.
 */
package br.linx.dmscore.model.oficinasempapel

import com.google.gson.annotations.SerializedName

data class FormaPagamento(
        @SerializedName("Codigo")
        var codigo: Int? = null,

        @SerializedName("Descricao")
        var descricao: String? = null
)
