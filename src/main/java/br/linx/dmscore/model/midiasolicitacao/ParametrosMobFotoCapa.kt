/*
 * Gson model whose properties bind to capitalized JSON keys, carrying identifiers, a description,
 * an extension and the file itself as a String under "Arquivo".
 */
package br.linx.dmscore.model.midiasolicitacao

import com.google.gson.annotations.SerializedName

/**
 * idArquivo is the only nullable property. The identifiers are Long here, while MidiaSolicitacao
 * uses Int for empresa, revenda and nroSolicitacao.
 */
class ParametrosMobFotoCapa(

        @SerializedName("Empresa")
        val empresa: Long,

        @SerializedName("Revenda")
        val revenda: Long,

        @SerializedName("Contato")
        val contato: Long,

        @SerializedName("NroSolicitacao")
        val nroSolicitacao: Long,

        @SerializedName("IdArquivo")
        val idArquivo: Long?,

        @SerializedName("Descricao")
        val descricao: String,

        @SerializedName("Extensao")
        val extensao: String,

        @SerializedName("Arquivo")
        val arquivo: String
)
