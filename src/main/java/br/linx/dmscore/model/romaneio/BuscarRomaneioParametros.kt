/*
 * Query for romaneios of an empresa and revenda, narrowed by optional OS, romaneio number or
 * request date.
 */
package br.linx.dmscore.model.romaneio

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * The Kotlin field data goes out under the key DataRequisicao.
 */
data class BuscarRomaneioParametros(
        @SerializedName("Empresa")
        var empresa: Int,
        @SerializedName("Revenda")
        var revenda: Int,
        @SerializedName("NroOs")
        var nroOs: Int?,
        @SerializedName("Romaneio")
        var romaneio: Long?,
        @SerializedName("DataRequisicao")
        var data: Date?
)
