/*
 * Body saving a detailed description text for order NroOs and contact Contato within one Empresa
 * and Revenda. NroOs and Contato are both Long.
 */
package br.linx.dmscore.model.controlequalidade.descricaodetalhada

import com.google.gson.annotations.SerializedName

data class ParametrosGravarDescricaoDetalhada(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("Contato")
        var contato: Long? = null,

        @SerializedName("NroOs")
        var nroOs: Long? = null,

        @SerializedName("Descricao")
        var descricao: String? = null
)
