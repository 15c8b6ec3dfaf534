/*
 * Order list filter by a Long NroOs and a Placa string, with no Empresa or Revenda keys.
 */
package br.linx.dmscore.model.controlequalidade.obterlistaos

import com.google.gson.annotations.SerializedName

data class ParametrosObterListaOS(
        @SerializedName("NroOs")
        var nroOs: Long? = null,

        @SerializedName("Placa")
        var placa: String? = null
)
