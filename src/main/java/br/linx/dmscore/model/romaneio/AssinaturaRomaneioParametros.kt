/*
 * Five required, mutable fields, serialized by Gson under their SerializedName keys; romaneio is a
 * Long while empresa and revenda are Int.
 */
package br.linx.dmscore.model.romaneio

import com.google.gson.annotations.SerializedName

data class AssinaturaRomaneioParametros(
        @SerializedName("Empresa")
        var empresa: Int,
        @SerializedName("Revenda")
        var revenda: Int,
        @SerializedName("Romaneio")
        var romaneio: Long,
        @SerializedName("Assinatura")
        var assinatura: String,
        @SerializedName("AssinaturaSeparador")
        var assinaturaSeparador: Boolean
)
