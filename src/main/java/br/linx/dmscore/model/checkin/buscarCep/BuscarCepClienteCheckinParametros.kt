/*
 * Postal-code lookup body. The Cep is sent as a string, which keeps any leading zeros.
 */
package br.linx.dmscore.model.checkin.buscarCep

import com.google.gson.annotations.SerializedName

data class BuscarCepClienteCheckinParametros(
        @SerializedName("Cep")
        var cep: String? = null
)
