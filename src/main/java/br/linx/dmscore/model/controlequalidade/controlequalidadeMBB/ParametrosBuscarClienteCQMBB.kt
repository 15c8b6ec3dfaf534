/*
 * Client search body for one Empresa and Revenda, with Nome as its only search criterion.
 */
package br.linx.dmscore.model.controlequalidade.controlequalidadeMBB

import com.google.gson.annotations.SerializedName

data class ParametrosBuscarClienteCQMBB(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("Nome")
        var nome: String? = null
)
