/*
 * One mechanic entry: an integer Mecanico code and a name, either of which may be null.
 */
package br.linx.dmscore.model.controlequalidade.mecanico

import com.google.gson.annotations.SerializedName

data class RetornoObterListaMecanico(
        @SerializedName("Mecanico")
        var mecanico: Int? = null,

        @SerializedName("Nome")
        var nome: String? = null
)
