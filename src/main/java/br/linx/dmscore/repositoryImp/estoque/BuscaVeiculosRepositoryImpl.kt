/*
 * Stock search repository that delegates to BuscaVeiculosService, which POSTs the wrapped filter
 * to Mobile/Veiculos/Estoque.
 */
package br.linx.dmscore.repositoryImp.estoque

import br.linx.dmscore.api.WrapPagination
import br.linx.dmscore.api.WrapRequest
import br.linx.dmscore.api.model.consultaEstoque.Estoque
import br.linx.dmscore.api.model.consultaEstoque.Filtro
import br.linx.dmscore.repository.estoque.BuscaVeiculosRepository
import br.linx.dmscore.service.estoque.BuscaVeiculosService
import retrofit2.Call

class BuscaVeiculosRepositoryImpl(var service: BuscaVeiculosService) : BuscaVeiculosRepository {
    override fun buscaVeiculos(wrapRequest: WrapRequest<Filtro>): Call<WrapPagination<Estoque>> {
        // The Call comes back unexecuted. The caller must execute or enqueue it, and a Retrofit
        // Call runs only once; use clone to repeat it.
        return service.buscaVeiculos(wrapRequest)
    }
}
