/*
 * Reply describing one check-in evidence. It holds the Empresa, Revenda and check-in it belongs
 * to, its own number, a photo id and a note.
 */
package br.linx.dmscore.model.checkin

import com.google.gson.annotations.SerializedName

/**
 * IdFoto is mapped to Long, unlike the Int identifiers beside it.
 */
data class ObterEvidenciaCheckinResposta(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroCheckin")
        var nroCheckin: Int? = null,

        @SerializedName("NroEvidencia")
        var nroEvidencia: Int? = null,

        @SerializedName("IdFoto")
        var idFoto: Long? = null,

        @SerializedName("Observacao")
        var observacao: String? = null
)
