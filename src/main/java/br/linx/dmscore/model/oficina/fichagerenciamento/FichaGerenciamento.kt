package br.linx.dmscore.model.oficina.fichagerenciamento

import com.google.gson.annotations.SerializedName

/**
 * A management sheet as it is saved: the brand's sheet and its final inspection go as JSON text
 * (they are read back as objects through FichaGerenciamentoObjeto with the brand's types).
 */
data class FichaGerenciamento(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Int? = null,

        @SerializedName("FichaGerenciamento")
        var fichaGerenciamento: String? = null,

        @SerializedName("InspecaoFinal")
        var inspecaoFinal: String? = null
)
