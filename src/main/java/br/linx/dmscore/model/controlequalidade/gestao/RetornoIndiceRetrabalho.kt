/*
 * Reply carrying one Double index value, which is null when the key is absent.
 */
package br.linx.dmscore.model.controlequalidade.gestao

import com.google.gson.annotations.SerializedName

data class RetornoIndiceRetrabalho(
        @SerializedName("Indice")
        var indice: Double? = null
)
