/*
 * Client data save body holding Empresa, Revenda, client code, name, email, phone and CgcCpf. It
 * also carries a Modo string, sent exactly as given.
 */
package br.linx.dmscore.model.cliente

import com.google.gson.annotations.SerializedName

/**
 * Modo is free text here; no enum restricts its values on this side.
 */
data class ManterDadosClienteChamada(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("Cliente")
        var cliente: Int? = null,

        @SerializedName("Nome")
        var nome: String? = null,

        @SerializedName("Email")
        var email: String? = null,

        @SerializedName("Telefone")
        var telefone: String? = null,

        @SerializedName("CgcCpf")
        var cgcCpf: String? = null,

        @SerializedName("Modo")
        var modo: String? = null
)
