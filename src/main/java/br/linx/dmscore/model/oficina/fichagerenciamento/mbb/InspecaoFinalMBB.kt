/*
 * Carries final-inspection data for Gson, binding each SerializedName key to a property declared
 * by the generic InspecaoFinal interface; every property is nullable and defaults to null, so a
 * key absent from the JSON leaves it null.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento.mbb

import br.linx.dmscore.model.oficina.fichagerenciamento.InspecaoFinal

import com.google.gson.annotations.SerializedName

/**
 * defeitoList uses the same ProcedimentoInspecaoFinalMBB element type as procedimentoList, so the
 * first and fifth type arguments are identical.
 */
data class InspecaoFinalMBB(
        @SerializedName("ProcedimentoList")
        override var procedimentoList: List<ProcedimentoInspecaoFinalMBB>? = null,
        @SerializedName("SolucaoList")
        override var solucaoList: List<SolucaoInspecaoFinalMBB>? = null,
        @SerializedName("EstaticoList")
        override var estaticoList: List<EstaticoInspecaoFinalMBB>? = null,
        @SerializedName("DinamicoList")
        override var dinamicoList: List<DinamicoInspecaoFinalMBB>? = null,
        @SerializedName("DefeitoList")
        override var defeitoList: List<ProcedimentoInspecaoFinalMBB>? = null,
        @SerializedName("Finalizada")
        override var finalizada: Boolean? = null
) : InspecaoFinal<ProcedimentoInspecaoFinalMBB, SolucaoInspecaoFinalMBB, EstaticoInspecaoFinalMBB, DinamicoInspecaoFinalMBB, ProcedimentoInspecaoFinalMBB, Boolean?>
