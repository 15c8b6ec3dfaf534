/*
 * Gson model holding the Prioridades list as plain strings; the list may be null.
 */
package br.linx.dmscore.model.aberturaos

import com.google.gson.annotations.SerializedName

data class ListPrioridadeVeiculo(
        @SerializedName("Prioridades")
        var prioridades: List<String>? = null
)
