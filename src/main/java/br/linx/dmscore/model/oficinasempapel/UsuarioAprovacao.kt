/*
 * A user who can approve, given by numeric code and name.
 */
package br.linx.dmscore.model.oficinasempapel

import com.google.gson.annotations.SerializedName

data class UsuarioAprovacao(
        @SerializedName("Usuario")
        var usuario: Int? = null,

        @SerializedName("Nome")
        var nome: String? = null
)
