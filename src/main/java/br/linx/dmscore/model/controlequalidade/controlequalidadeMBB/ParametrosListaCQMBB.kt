/*
 * Body listing the entries tied to order NroOs within one Empresa and Revenda. NroOs is a Long.
 */
package br.linx.dmscore.model.controlequalidade.controlequalidadeMBB

import com.google.gson.annotations.SerializedName

data class ParametrosListaCQMBB(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Long? = null
)
