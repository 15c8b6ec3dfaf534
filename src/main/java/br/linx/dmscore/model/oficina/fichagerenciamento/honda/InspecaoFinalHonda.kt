/*
 * Gson-mapped implementation of InspecaoFinal that fixes all six type parameters to concrete
 * types, with finalizada as a nullable Boolean.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento.honda

import br.linx.dmscore.model.oficina.fichagerenciamento.InspecaoFinal
import com.google.gson.annotations.SerializedName

/**
 * defeitoList reuses ProcedimentoInspecaoFinalHonda as its element type, matching the fifth type
 * argument. As a data class, its equals, hashCode and copy cover all six properties.
 */
data class InspecaoFinalHonda(

        @SerializedName("ProcedimentoList")
        override var procedimentoList: List<ProcedimentoInspecaoFinalHonda>?,

        @SerializedName("SolucaoList")
        override var solucaoList: List<SolucaoInspecaoFinalHonda>?,

        @SerializedName("EstaticoList")
        override var estaticoList: List<EstaticoInspecaoFinalHonda>?,

        @SerializedName("DinamicoList")
        override var dinamicoList: List<DinamicoInspecaoFinalHonda>?,

        @SerializedName("DefeitoList")
        override var defeitoList: List<ProcedimentoInspecaoFinalHonda>?,

        @SerializedName("Finalizada")
        override var finalizada: Boolean?
        ) : InspecaoFinal         <ProcedimentoInspecaoFinalHonda,
            SolucaoInspecaoFinalHonda,
            EstaticoInspecaoFinalHonda,
            DinamicoInspecaoFinalHonda,
            ProcedimentoInspecaoFinalHonda,
            Boolean?>
{
    /**
     * No-argument constructor that sets every property to null, giving an empty instance to fill
     * in through the var setters.
     */
    constructor() : this(null, null, null, null, null, null)

}
