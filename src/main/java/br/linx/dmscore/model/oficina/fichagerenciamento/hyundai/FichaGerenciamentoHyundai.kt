/*
 * Hyundai's management sheet: OS number, model, chassis and odometer km.
 */
package br.linx.dmscore.model.oficina.fichagerenciamento.hyundai

import com.google.gson.annotations.SerializedName

/**
 * Each field is nullable, and the type can fill the A slot of FichaGerenciamentoObjeto.
 */
data class FichaGerenciamentoHyundai(
        @SerializedName("NroOs")
        var nroOs: Int? = null,

        @SerializedName("Modelo")
        var modelo: String? = null,

        @SerializedName("Chassi")
        var chassi: String? = null,

        @SerializedName("Km")
        var km: Int? = null
)
