package br.linx.dmscore.model.oficina.fichagerenciamento

import com.google.gson.annotations.SerializedName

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
