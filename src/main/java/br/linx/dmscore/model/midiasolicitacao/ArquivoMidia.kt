/*
 * A media file as Gson maps it: description, extension and the file itself as text.
 */
package br.linx.dmscore.model.midiasolicitacao

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null.
 */
data class ArquivoMidia(
        @SerializedName("Descricao")
        var descricao: String? = null,

        @SerializedName("Extensao")
        var extensao: String? = null,

        @SerializedName("Arquivo")
        var arquivo: String? = null
)
