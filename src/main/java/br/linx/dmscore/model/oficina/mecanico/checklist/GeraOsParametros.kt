/*
 * Body that ChecklistService.geraOs posts to open an OS for a check-in.
 */
package br.linx.dmscore.model.oficina.mecanico.checklist

import com.google.gson.annotations.SerializedName

/**
 * All four fields are required, including the chosen categoriaOS code.
 */
data class GeraOsParametros(
        @SerializedName("Empresa")
        var empresa: Int,
        @SerializedName("Revenda")
        var revenda: Int,
        @SerializedName("NroCheckin")
        var nroCheckin: Int,
        @SerializedName("CategoriaOS")
        var categoriaOS: Int
)
