/*
 * Panel list body for one Empresa and Revenda. It filters by a Situacao string, the same key that
 * ListaOSPainel rows carry.
 */
package br.linx.dmscore.model.controlequalidade.painel

import com.google.gson.annotations.SerializedName

data class ParametrosListaOSPainel(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("Situacao")
        var situacao: String? = null
)
