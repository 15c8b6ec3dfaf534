/*
 * Contract for each brand's dynamic final-inspection item: an id, text and a checked flag.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento

interface DinamicoInspecaoFinal {
    var id: Int
    var descricao: String
    var marcacao: Boolean
}
