/*
 * Substitute part reply holding a stock item code, a description and a price. Preco is a Double,
 * so it carries binary floating-point rounding.
 */
package br.linx.dmscore.model.checkin.buscarPecaSubstituta

import com.google.gson.annotations.SerializedName

data class BuscarPecaSubstitutaResposta(
        @SerializedName("ItemEstoque")
        var itemEstoque: String? = null,

        @SerializedName("Descricao")
        var descricao: String? = null,

        @SerializedName("Preco")
        var preco: Double? = null
)
