/*
 * Request for the kits of a vehicle model within an empresa and revenda; all fields are nullable.
 */
package br.linx.dmscore.model.solicitacao

import com.google.gson.annotations.SerializedName

data class ObterKitsParametros(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("Modelo")
        var modelo: String? = null
)
