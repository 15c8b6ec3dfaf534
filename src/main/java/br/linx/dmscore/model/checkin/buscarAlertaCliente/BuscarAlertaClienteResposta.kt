/*
 * Reply linking a client code to an alert message; either may be null.
 */
package br.linx.dmscore.model.checkin.buscarAlertaCliente

import com.google.gson.annotations.SerializedName

data class BuscarAlertaClienteResposta(
        @SerializedName("Cliente")
        var cliente: Int? = null,

        @SerializedName("Mensagem")
        var mensagem: String? = null
)
