/*
 * Contract for each brand's final-inspection solution: an id and its description.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento

interface SolucaoInspecaoFinal {
    var id: Int
    var descricao: String
}
