/*
 * Request body telling the server whether the customer acknowledged an inspection, with an
 * optional note.
 */
package br.linx.dmscore.model.inspecao

import com.google.gson.annotations.SerializedName

/**
 * Only ciente cannot be null; the empresa, revenda, OS, check-in and note may be left null.
 */
data class ParametrosClienteCienteInspecao(
        @SerializedName("Empresa")
        var empresa: Int?,
        @SerializedName("Revenda")
        var revenda: Int?,
        @SerializedName("NroOs")
        var nroOs: Long?,
        @SerializedName("NroCheckin")
        var nroCheckin: Long?,
        @SerializedName("Observacao")
        var observacao: String?,
        @SerializedName("Ciente")
        var ciente: Boolean
)
