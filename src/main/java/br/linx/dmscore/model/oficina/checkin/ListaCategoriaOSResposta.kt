/*
 * Answer carrying the OS categories to choose from.
 */
package br.linx.dmscore.model.oficina.checkin

import br.linx.dmscore.model.oficina.CategoriaOS
import com.google.gson.annotations.SerializedName

/**
 * The list defaults to empty when the class is built without arguments.
 */
data class ListaCategoriaOSResposta(
        @SerializedName("ListaCategoriaOS")
        var listaCategoriaOS: List<CategoriaOS> = listOf()
)
