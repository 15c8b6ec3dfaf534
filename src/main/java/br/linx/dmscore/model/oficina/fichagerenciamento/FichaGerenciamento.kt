package br.linx.dmscore.model.oficina.fichagerenciamento

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * A management sheet as the server keeps it: the brand's sheet and its final inspection are
 * carried as JSON (read back through FichaGerenciamentoObjeto with the brand's types).
 */
data class FichaGerenciamento(
        @SerializedName("Empresa")
        var empresa: Int? = null,

        @SerializedName("Revenda")
        var revenda: Int? = null,

        @SerializedName("NroOs")
        var nroOs: Int? = null,

        @SerializedName("FichaGerenciamento")
        var fichaGerenciamento: JsonElement? = null,

        @SerializedName("InspecaoFinal")
        var inspecaoFinal: JsonElement? = null
)
