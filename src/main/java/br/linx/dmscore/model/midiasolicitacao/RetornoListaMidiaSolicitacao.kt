/*
 * One entry of a request's media list: an id, description and extension.
 */
package br.linx.dmscore.model.midiasolicitacao

import com.google.gson.annotations.SerializedName

/**
 * Unlike ArquivoMidia it has no file field, and each value may be null.
 */
data class RetornoListaMidiaSolicitacao(
        @SerializedName("IdArquivo")
        var idArquivo: Long? = null,

        @SerializedName("Descricao")
        var descricao: String? = null,

        @SerializedName("Extensao")
        var extensao: String? = null
)
