/*
 * Request for the OS categories that fit a given OS and check-in.
 */
package br.linx.dmscore.model.oficina.checkin

import com.google.gson.annotations.SerializedName

/**
 * The four numbers are required; only tipoOs may be null.
 */
data class ListaCategoriaOSParametros(
        @SerializedName("Empresa")
        var empresa: Int,
        @SerializedName("Revenda")
        var revenda: Int,
        @SerializedName("NroOs")
        var nroOs: Int,
        @SerializedName("NroCheckin")
        var nroCheckin: Int,
        @SerializedName("TipoOs")
        var tipoOs: String?
)
