/*
 * MBB's final-inspection procedure step: an id, check value, note and procedure text.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento.mbb

import br.linx.dmscore.model.oficina.fichagerenciamento.ProcedimentoInspecaoFinal
import com.google.gson.annotations.SerializedName

/**
 * Check is held as a String, not a Boolean; the defaults give Gson a no-argument constructor, so
 * any key may be missing.
 */
data class ProcedimentoInspecaoFinalMBB(
        @SerializedName("Id")
        override var id: Int = 0,
        @SerializedName("Check")
        override var check: String = "",
        @SerializedName("Observacao")
        override var observacao: String = "",
        @SerializedName("Procedimento")
        override var procedimento: String = ""
) : ProcedimentoInspecaoFinal
