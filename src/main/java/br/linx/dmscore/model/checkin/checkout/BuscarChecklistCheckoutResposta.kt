/*
 * One checkout checklist item: an integer Id and its description text.
 */
package br.linx.dmscore.model.checkin.checkout

import com.google.gson.annotations.SerializedName

data class BuscarChecklistCheckoutResposta(
        @SerializedName("Id")
        var id: Int? = null,

        @SerializedName("Descricao")
        var descricao: String? = null
)
