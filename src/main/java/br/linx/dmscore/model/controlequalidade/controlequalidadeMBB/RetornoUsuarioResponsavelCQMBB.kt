/*
 * One responsible user entry: an integer Usuario code and a display name, both nullable.
 */
package br.linx.dmscore.model.controlequalidade.controlequalidadeMBB

import com.google.gson.annotations.SerializedName

data class RetornoUsuarioResponsavelCQMBB(
        @SerializedName("Usuario")
        var usuario: Int? = null,

        @SerializedName("Nome")
        var nome: String? = null
)
