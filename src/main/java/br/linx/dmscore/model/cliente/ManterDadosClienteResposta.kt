/*
 * Reply returning the saved client's integer code, which is null when missing.
 */
package br.linx.dmscore.model.cliente

import com.google.gson.annotations.SerializedName

data class ManterDadosClienteResposta(
        @SerializedName("Cliente")
        var cliente: Int? = null
)
