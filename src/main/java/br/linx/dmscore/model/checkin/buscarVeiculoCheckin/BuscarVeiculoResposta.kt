package br.linx.dmscore.model.checkin.buscarVeiculoCheckin

import com.google.gson.annotations.SerializedName

data class BuscarVeiculoResposta(
        @SerializedName("Placa")
        var placa: String? = null,

        @SerializedName("Chassi")
        var chassi: String? = null,

        @SerializedName("Modelo")
        var modelo: String? = null,

        @SerializedName("Km")
        var km: Int? = null
)
