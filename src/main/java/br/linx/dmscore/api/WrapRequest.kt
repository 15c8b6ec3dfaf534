/*
 * Paged request envelope holding a page number, a page size that defaults to 20, and a typed
 * filter that Gson serializes.
 */
package br.linx.dmscore.api

import com.google.gson.annotations.SerializedName

data class WrapRequest<T>(
        @SerializedName("Pagina")
        val pagina: Int,
        @SerializedName("TamanhoPagina")
        val tamanhoPagina: Int = 20,
        @SerializedName("Filtro")
        val filtro: T
)
