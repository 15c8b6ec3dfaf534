/*
 * MBB's dynamic final-inspection item, mapped by Gson under Id, Descricao and Marcacao.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento.mbb

import br.linx.dmscore.model.oficina.fichagerenciamento.DinamicoInspecaoFinal
import com.google.gson.annotations.SerializedName

/**
 * Because every field has a default, Kotlin generates a no-argument constructor, so absent keys
 * keep 0, blank text or false.
 */
data class DinamicoInspecaoFinalMBB(
        @SerializedName("Id")
        override var id: Int = 0,
        @SerializedName("Descricao")
        override var descricao: String = "",
        @SerializedName("Marcacao")
        override var marcacao: Boolean = false
) : DinamicoInspecaoFinal
