/*
 * Vehicle found at check-in: plate, chassis, model, mileage, owning client code and owner name. It
 * also holds the last service, its date and the revision type.
 */
package br.linx.dmscore.model.checkin.buscarVeiculoCheckin

import com.google.gson.annotations.SerializedName

/**
 * The yyyy-MM-dd'T'HH:mm:ss Gson date format does not apply to DataUltimoServico, because that
 * field is typed String and kept exactly as sent.
 */
data class BuscarVeiculoResposta(
        @SerializedName("Placa")
        var placa: String? = null,

        @SerializedName("Chassi")
        var chassi: String? = null,

        @SerializedName("Modelo")
        var modelo: String? = null,

        @SerializedName("Km")
        var km: Int? = null,

        @SerializedName("Cliente")
        var cliente: Int? = null,

        @SerializedName("NomeProprietario")
        var nomeProprietario: String? = null,

        @SerializedName("DataUltimoServico")
        var dataUltimoServico: String? = null,

        @SerializedName("UltimoServico")
        var ultimoServico: String? = null,

        @SerializedName("TipoRevisao")
        var tipoRevisao: String? = null
)
