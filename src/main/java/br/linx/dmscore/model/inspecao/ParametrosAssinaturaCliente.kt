/*
 * Client signature body for one order and check-in, with a photo id and the signature string.
 */
package br.linx.dmscore.model.inspecao

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so every value must be passed explicitly, even when it is null.
 */
data class ParametrosAssinaturaCliente(
        @SerializedName("Empresa")
        var empresa: Int?,
        @SerializedName("Revenda")
        var revenda: Int?,
        @SerializedName("NroOs")
        var nroOs: Long?,
        @SerializedName("NroCheckin")
        var nroCheckin: Long?,
        @SerializedName("IdFoto")
        var idFoto: Long?,
        @SerializedName("Assinatura")
        var assinatura: String?
)
