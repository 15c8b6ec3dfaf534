/*
 * A part: its stock item code, description and price as a Double.
 */
package br.linx.dmscore.model.pecas

import com.google.gson.annotations.SerializedName

/**
 * Each field is null when its key is missing.
 */
data class Peca(
        @SerializedName("ItemEstoque")
        var itemEstoque: String? = null,

        @SerializedName("Descricao")
        var descricao: String? = null,

        @SerializedName("Preco")
        var preco: Double? = null
)
