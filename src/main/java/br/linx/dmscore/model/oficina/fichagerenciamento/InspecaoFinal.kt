/*
 * Generic contract whose type parameters let each implementation pick the element types of its
 * five lists and the type of finalizada.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento

interface InspecaoFinal<
        ProcedimentoInspecaoFinal,
        SolucaoInspecaoFinal,
        EstaticoInspecaoFinal,
        DinamicoInspecaoFinal,
        DefeitoList,
        Finalizada
        > {
    // Every list is a nullable var, so callers must handle null before iterating.
    var procedimentoList: List<ProcedimentoInspecaoFinal>?
    var solucaoList : List<SolucaoInspecaoFinal>?
    var estaticoList: List<EstaticoInspecaoFinal>?
    var dinamicoList: List<DinamicoInspecaoFinal>?
    var defeitoList: List<DefeitoList>?
    var finalizada: Finalizada
}
