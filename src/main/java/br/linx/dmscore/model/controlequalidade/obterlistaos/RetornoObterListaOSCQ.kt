/*
 * One listed order: a Long order number and contact, the vehicle plate and the client name. Each
 * is null when the JSON lacks it.
 */
package br.linx.dmscore.model.controlequalidade.obterlistaos

import com.google.gson.annotations.SerializedName

data class RetornoObterListaOSCQ(
        @SerializedName("NroOs")
        var nroOs: Long? = null,

        @SerializedName("Contato")
        var contato: Long? = null,

        @SerializedName("Placa")
        var placa: String? = null,

        @SerializedName("NomeCliente")
        var nomeCliente: String? = null
)
