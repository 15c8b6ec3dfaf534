/*
 * Body saving a record for order NroOs of one Empresa and Revenda. It includes client and
 * responsible-user codes and an observation.
 */
package br.linx.dmscore.model.controlequalidade.controlequalidadeMBB

import com.google.gson.annotations.SerializedName

/**
 * Its fields match RetornoListaCQMBB one for one in name and type.
 */
data class ParametrosSalvarRegistroCQMBB(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Long? = null,

        @SerializedName("Cliente")
        var cliente: Int? = null,

        @SerializedName("Responsavel")
        var responsavel: Int? = null,

        @SerializedName("Observacao")
        var observacao: String? = null
)
