/*
 * A defect entry of the MBB management sheet.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento.mbb

import com.google.gson.annotations.SerializedName

/**
 * Both the id and the description may be null.
 */
data class DefeitoFichaGerenciamentoMbb(
        @SerializedName("Id")
        var id: Int? = null,

        @SerializedName("Descricao")
        var descricao: String? = null
)
