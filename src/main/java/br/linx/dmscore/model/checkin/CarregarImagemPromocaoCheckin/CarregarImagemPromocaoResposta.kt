/*
 * Reply pairing a promotion code with its image. Both are carried as strings and either may be
 * null.
 */
package br.linx.dmscore.model.checkin.CarregarImagemPromocaoCheckin

import com.google.gson.annotations.SerializedName

data class CarregarImagemPromocaoResposta(
        @SerializedName("CodPromocao")
        var codPromocao: String? = null,

        @SerializedName("Imagem")
        var imagem: String? = null
)
