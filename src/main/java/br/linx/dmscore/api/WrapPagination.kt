/*
 * Holds one page of server results as Gson maps it: the records, the current page number and the
 * last page number.
 */
package br.linx.dmscore.api

import com.google.gson.annotations.SerializedName

class WrapPagination<T>(
        @SerializedName("Registros")
        val registros: List<T> = listOf(),
        @SerializedName("PaginaAtual")
        val paginaAtual: Int = 0,
        @SerializedName("UltimaPagina")
        val ultimaPagina: Int = 0
)
