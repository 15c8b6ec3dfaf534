/*
 * Client record found during check-in: a numeric client code plus name, CgcCpf, email and phone as
 * strings. All fields are nullable.
 */
package br.linx.dmscore.model.checkin.buscarClienteCheckin

import com.google.gson.annotations.SerializedName

data class BuscarClienteCheckinResposta(
        @SerializedName("Cliente")
        var cliente: Int? = null,

        @SerializedName("Nome")
        var nome: String? = null,

        @SerializedName("CgcCpf")
        var cgcCpf: String? = null,

        @SerializedName("Email")
        var email: String? = null,

        @SerializedName("Telefone")
        var telefone: String? = null
)
