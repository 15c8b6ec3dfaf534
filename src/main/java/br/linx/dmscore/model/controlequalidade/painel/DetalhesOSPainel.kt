/*
 * Panel details for one Long order number, with its answers as plain strings.
 */
package br.linx.dmscore.model.controlequalidade.painel

import com.google.gson.annotations.SerializedName

data class DetalhesOSPainel(
        @SerializedName("NroOs")
        var nroOs: Long? = null,

        @SerializedName("Respostas")
        var respostas: List<String>? = null
)
