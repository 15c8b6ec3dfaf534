/*
 * Bundles request parameters for Gson, which writes them under the SerializedName keys, so
 * precoSite goes out as PrecoSiteVW.
 */
package br.linx.dmscore.model.oficinasempapel.parametros

import com.google.gson.annotations.SerializedName

class BuscarPecasParametros(
        @SerializedName("Empresa")
        val empresa: Int,
        @SerializedName("Revenda")
        val revenda: Int,
        @SerializedName("NroCheckin")
        val nroCheckin: Int,
        @SerializedName("Descricao")
        val descricao: String,
        @SerializedName("ItemEstoquePub")
        val itemEstoquePub: String?,
        @SerializedName("PrecoSiteVW")
        val precoSite: Boolean
) {

    /**
     * Set only after construction; it starts at 0 but may be assigned null.
     */
    @SerializedName("ItemEstoque")
    var itemEstoque: Int? = 0
}
