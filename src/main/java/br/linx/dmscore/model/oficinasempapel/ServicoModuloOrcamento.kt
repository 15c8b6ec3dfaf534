/*
 * A service for the budget module: a text code and a description, both nullable.
 */
package br.linx.dmscore.model.oficinasempapel

import com.google.gson.annotations.SerializedName

data class ServicoModuloOrcamento(
        @SerializedName("Codigo")
        var codigo: String? = null,

        @SerializedName("Descricao")
        var descricao: String? = null
)
