/*
 * Contract for each brand's static final-inspection item: an id, text and a checked flag.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento

interface EstaticoInspecaoFinal {
    var id: Int
    var descricao: String
    var marcacao: Boolean
}
