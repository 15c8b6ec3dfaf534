/*
 * Error payload: a message to show and its details.
 */
package br.linx.dmscore.model.mensagemerro

import com.google.gson.annotations.SerializedName

/**
 * Each field stays null when its key is absent.
 */
data class DetalhesErroModel(
        @SerializedName("MensagemDeErro")
        var mensagemDeErro: String? = null,

        @SerializedName("DetalhesDoErro")
        var detalhesDoErro: String? = null
)
