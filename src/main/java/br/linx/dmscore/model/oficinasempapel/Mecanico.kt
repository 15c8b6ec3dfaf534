/*
 * A mechanic's number and name; the number's key is Mecanico, like the class.
 */
package br.linx.dmscore.model.oficinasempapel

import com.google.gson.annotations.SerializedName

data class Mecanico(
        @SerializedName("Mecanico")
        var mecanico: Int? = null,

        @SerializedName("Nome")
        var nome: String? = null
)
