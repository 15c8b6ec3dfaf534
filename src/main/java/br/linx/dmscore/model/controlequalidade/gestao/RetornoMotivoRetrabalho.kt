/*
 * Reply listing rework reasons as plain strings, or null.
 */
package br.linx.dmscore.model.controlequalidade.gestao

import com.google.gson.annotations.SerializedName

data class RetornoMotivoRetrabalho(
        @SerializedName("Motivos")
        var motivos: List<String>? = null
)
