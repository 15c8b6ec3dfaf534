/*
 * One kit, with its code and description, both nullable.
 */
package br.linx.dmscore.model.solicitacao

import com.google.gson.annotations.SerializedName

data class ObterKitsResposta(
        @SerializedName("CodKit")
        var codKit: Int? = null,

        @SerializedName("Descricao")
        var descricao: String? = null
)
