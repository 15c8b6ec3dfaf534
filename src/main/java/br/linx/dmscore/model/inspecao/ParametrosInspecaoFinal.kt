/*
 * Request body for an OS's final inspection, saying whether to print the management sheet and
 * which e-mails to use.
 */
package br.linx.dmscore.model.inspecao

import com.google.gson.annotations.SerializedName

/**
 * No field is nullable, so callers must give all five values.
 */
data class ParametrosInspecaoFinal(
        @SerializedName("Empresa")
        var empresa: Int,
        @SerializedName("Revenda")
        var revenda: Int,
        @SerializedName("NroOs")
        var nroOs: Int,
        @SerializedName("ImprimeFichaGerenciamento")
        var imprimeFichaGerenciamento: Boolean,
        @SerializedName("Emails")
        var emails: String
)
