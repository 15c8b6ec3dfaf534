package br.linx.dmscore.model.configuracao

import com.google.gson.annotations.SerializedName

/**
 * Body of the device pairing: the device's ANDROID_ID and the PIN typed in the advanced settings.
 */
class PareamentoParametros(

        @SerializedName("AndroidId")
        val androidId: String,

        @SerializedName("Pin")
        val pin: String
)
