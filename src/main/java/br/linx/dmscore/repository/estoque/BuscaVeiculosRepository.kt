/*
 * Vehicle stock search, taking a filter wrapped in WrapRequest.
 */
package br.linx.dmscore.repository.estoque

import br.linx.dmscore.api.WrapPagination
import br.linx.dmscore.api.WrapRequest
import br.linx.dmscore.api.model.consultaEstoque.Estoque
import br.linx.dmscore.api.model.consultaEstoque.Filtro
import retrofit2.Call

interface BuscaVeiculosRepository {
    /**
     * Unlike the other repositories this returns a Retrofit Call, which does nothing until it is
     * executed or enqueued.
     */
    fun buscaVeiculos(wrapRequest: WrapRequest<Filtro>): Call<WrapPagination<Estoque>>
}
