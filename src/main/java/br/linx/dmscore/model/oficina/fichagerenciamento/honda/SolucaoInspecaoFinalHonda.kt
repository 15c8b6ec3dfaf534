/*
 * Honda's final-inspection solution: an id and its description.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento.honda

import br.linx.dmscore.model.oficina.fichagerenciamento.SolucaoInspecaoFinal
import com.google.gson.annotations.SerializedName

/**
 * The defaults make both keys optional in the JSON.
 */
data class SolucaoInspecaoFinalHonda(
        @SerializedName("Id")
        override var id: Int = 0,
        @SerializedName("Descricao")
        override var descricao: String = ""
) : SolucaoInspecaoFinal
