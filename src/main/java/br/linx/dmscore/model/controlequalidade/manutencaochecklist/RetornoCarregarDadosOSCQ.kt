/*
 * Order data reply: a Long order number and contact, plus the vehicle model and plate as strings.
 * Each field is nullable.
 */
package br.linx.dmscore.model.controlequalidade.manutencaochecklist

import com.google.gson.annotations.SerializedName

data class RetornoCarregarDadosOSCQ(
        @SerializedName("NroOs")
        var nroOs: Long? = null,

        @SerializedName("Contato")
        var contato: Long? = null,

        @SerializedName("Modelo")
        var modelo: String? = null,

        @SerializedName("Placa")
        var placa: String? = null
)
