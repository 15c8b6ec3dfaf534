/*
 * Body recording the NomeRetirada name against order NroOs of one Empresa and Revenda. Unset
 * fields are omitted from the JSON.
 */
package br.linx.dmscore.model.assinaturaOs

import com.google.gson.annotations.SerializedName

data class GravaClienteRetiradaParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Int? = null,

        @SerializedName("NomeRetirada")
        var nomeRetirada: String? = null
)
