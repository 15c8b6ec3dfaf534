/*
 * One promotion row with a code, a description and an integer SequenciaDiv. Each is null when the
 * JSON lacks it.
 */
package br.linx.dmscore.model.checkin.carregarPromocoesCheckin

import com.google.gson.annotations.SerializedName

data class CarregarPromocoesResposta(
        @SerializedName("CodPromocao")
        var codPromocao: String? = null,

        @SerializedName("Descricao")
        var descricao: String? = null,

        @SerializedName("SequenciaDiv")
        var sequenciaDiv: Int? = null
)
