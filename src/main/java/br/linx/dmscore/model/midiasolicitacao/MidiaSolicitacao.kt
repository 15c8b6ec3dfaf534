/*
 * Gson model of a media request, each property bound to a capitalized JSON key through
 * @SerializedName.
 */
package br.linx.dmscore.model.midiasolicitacao

import com.google.gson.annotations.SerializedName

/**
 * All properties are read-only and set once by the constructor; arquivo nests an ArquivoMidia
 * object under "Arquivo".
 */
class MidiaSolicitacao (

        @SerializedName("Arquivo")
        val arquivo : ArquivoMidia,

        @SerializedName("Empresa")
        val empresa : Int,

        @SerializedName("Revenda")
        val revenda : Int,

        @SerializedName("Contato")
        val contato : Long,

        @SerializedName("NroSolicitacao")
        val nroSolicitacao : Int,

        @SerializedName("IdArquivo")
        val idArquivo : Long
)
