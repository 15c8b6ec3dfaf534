/*
 * Body requesting the review checklist, keyed by Empresa and Revenda plus Contato and NroOs.
 * Contato and NroOs are both Long values.
 */
package br.linx.dmscore.model.controlequalidade.checklistrevisao

import com.google.gson.annotations.SerializedName

data class ParametrosObterChecklistRevisaoCQ(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("Contato")
        var contato: Long? = null,

        @SerializedName("NroOs")
        var nroOs: Long? = null
)
