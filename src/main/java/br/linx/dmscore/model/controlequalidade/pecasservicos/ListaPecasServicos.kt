/*
 * One part or service line: code, description and quantity. Quantidade is a Double, so fractional
 * amounts can be represented.
 */
package br.linx.dmscore.model.controlequalidade.pecasservicos

import com.google.gson.annotations.SerializedName

data class ListaPecasServicos(
        @SerializedName("Codigo")
        var codigo: String? = null,

        @SerializedName("Descricao")
        var descricao: String? = null,

        @SerializedName("Quantidade")
        var quantidade: Double? = null
)
