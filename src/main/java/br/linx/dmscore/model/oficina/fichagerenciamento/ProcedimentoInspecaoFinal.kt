/*
 * Contract for each brand's procedure step: an id, check value, note and procedure text.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento

interface ProcedimentoInspecaoFinal {
    var id: Int
    var check: String
    var observacao: String
    var procedimento: String
}
