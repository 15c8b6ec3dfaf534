/*
 * Body requesting rework reason options, scoped only by Empresa and Revenda.
 */
package br.linx.dmscore.model.controlequalidade.retrabalho

import com.google.gson.annotations.SerializedName

data class ParametrosOpcoesMotivoRetrabalho(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null
)
