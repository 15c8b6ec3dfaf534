/*
 * Gson body naming Empresa, Revenda, a NroCheckin number and a TipoOs string. Any null field is
 * omitted from the JSON.
 */
package br.linx.dmscore.model.aberturaos

import com.google.gson.annotations.SerializedName

data class AberturaOS(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null,

        @SerializedName("TipoOs")
        var tipoOs: String? = null
)
