/*
 * An OS category, code and description, as listed in ListaCategoriaOSResposta.
 */
package br.linx.dmscore.model.oficina

import com.google.gson.annotations.SerializedName

/**
 * Missing keys keep the non-null defaults.
 */
data class CategoriaOS(
        @SerializedName("CategoriaOS")
        var categoriaOS: Int = 0,

        @SerializedName("DesCategoria")
        var desCategoria: String = ""
)
