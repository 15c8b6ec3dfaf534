/*
 * Query filter by Modelo, Cor and Ano. Gson leaves any null criterion out of the JSON.
 */
package br.linx.dmscore.api.model.consultaEstoque

import com.google.gson.annotations.SerializedName

data class Filtro(
        @SerializedName("Modelo")
        var modelo: String? = null,

        @SerializedName("Cor")
        var cor: String? = null,

        @SerializedName("Ano")
        var ano: Int? = null
)
