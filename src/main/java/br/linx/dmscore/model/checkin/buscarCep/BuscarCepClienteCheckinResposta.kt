/*
 * Address returned by a postal-code lookup: the Cep echoed back, plus street, district, city and
 * state code. Each field is nullable.
 */
package br.linx.dmscore.model.checkin.buscarCep

import com.google.gson.annotations.SerializedName

data class BuscarCepClienteCheckinResposta(
        @SerializedName("Cep")
        var cep: String? = null,

        @SerializedName("Logradouro")
        var logradouro: String? = null,

        @SerializedName("Bairro")
        var bairro: String? = null,

        @SerializedName("Cidade")
        var cidade: String? = null,

        @SerializedName("Uf")
        var uf: String? = null
)
