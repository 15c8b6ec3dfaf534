package br.linx.dmscore.api.model.consultaEstoque

import com.google.gson.annotations.SerializedName

data class Estoque(
        @SerializedName("Familia")
        var familia: String? = null,

        @SerializedName("Modelo")
        var modelo: String? = null,

        @SerializedName("Cor")
        var cor: String? = null,

        @SerializedName("Chassi")
        var chassi: String? = null
) {
    companion object {
        /** The placeholder row shown at the end of the list while more pages remain. */
        fun loadingItem() = Estoque(familia = "loading")
    }
}
