/*
 * Client search body for one Empresa and Revenda, carrying CgcCpf and Nome as search criteria.
 * Unset criteria are omitted from the JSON.
 */
package br.linx.dmscore.model.checkin.buscarClienteCheckin

import com.google.gson.annotations.SerializedName

data class BuscarClienteCheckinParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("CgcCpf")
        var cgcCpf: String? = null,

        @SerializedName("Nome")
        var nome: String? = null
)
