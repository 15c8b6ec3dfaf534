package br.linx.dmscore.model.oficina.fichagerenciamento

import com.google.gson.annotations.SerializedName

/**
 * A brand's management sheet (A) with its final inspection (B).
 */
data class FichaGerenciamentoObjeto<A, B>(
        @SerializedName("FichaGerenciamento")
        var fichaGerenciamento: A? = null,

        @SerializedName("InspecaoFinal")
        var inspecaoFinal: B? = null
)
