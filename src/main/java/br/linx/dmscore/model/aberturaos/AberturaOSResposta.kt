/*
 * Holds a JSON response that Gson fills field by field, each @SerializedName binding a PascalCase
 * key to its camelCase property.
 */
package br.linx.dmscore.model.aberturaos

import com.google.gson.annotations.SerializedName

data class AberturaOSResposta(
    @SerializedName("MensagemCliente") val mensagemCliente: String,
    @SerializedName("TelaCheckListVeiculo") val telaCheckListVeiculo: Boolean,
    @SerializedName("CheckListVeiculoCodContato") val checkListVeiculoCodContato: Int,
    @SerializedName("NroOS") val nroOS: String,
    @SerializedName("NroOSExt") val nroOSExt: String,
    @SerializedName("NroOSGar") val nroOSGar: String,
    @SerializedName("NroOSInt") val nroOSInt: String,
    @SerializedName("NroOSRev") val nroOSRev: String,
    @SerializedName("NrosOSGar") val nrosOSGar: List<String>
)
