/*
 * Retrofit declaration of the vehicle stock search: the WrapRequest<Filtro> goes as the JSON body,
 * and a paginated Estoque list comes back.
 */
package br.linx.dmscore.service.estoque

import br.linx.dmscore.api.WrapPagination
import br.linx.dmscore.api.WrapRequest
import br.linx.dmscore.api.model.consultaEstoque.Estoque
import br.linx.dmscore.api.model.consultaEstoque.Filtro
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BuscaVeiculosService {
    /**
     * The path has no leading slash, so it resolves against the Retrofit base URL.
     */
    @POST("Mobile/Veiculos/Estoque")
    fun buscaVeiculos(@Body wrapRequest: WrapRequest<Filtro>): Call<WrapPagination<Estoque>>
}
