/*
 * A part for the budget module: its stock item code as text, and a description.
 */
package br.linx.dmscore.model.oficinasempapel

import com.google.gson.annotations.SerializedName

data class PecaModuloOrcamento(
        @SerializedName("ItemEstoque")
        var itemEstoque: String? = null,

        @SerializedName("Descricao")
        var descricao: String? = null
)
