/*
 * Reply model whose Agendas list arrives as strings, or as null.
 */
package br.linx.dmscore.model.agenda

import com.google.gson.annotations.SerializedName

data class CarregarAgendasResposta(
        @SerializedName("Agendas")
        var agendas: List<String>? = null
)
