/*
 * Keeps the vehicle stock list for a search screen and updates it from paged responses from the
 * repository. carregarBusca sets loading, launches the request in viewModelScope and, on a 200
 * body, picks one of three list updates before calling success. The updates are a full replace for
 * the page-0 "all" request, an append when plus is set, or a replace for a new filter. A trailing
 * loading item from maisItem marks that more pages exist.
 */
package br.linx.dmscore.viewmodel.estoque

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import br.linx.dmscore.api.WrapPagination
import br.linx.dmscore.api.WrapRequest
import br.linx.dmscore.api.model.consultaEstoque.Estoque
import br.linx.dmscore.api.model.consultaEstoque.Filtro
import br.linx.dmscore.repository.estoque.BuscaVeiculosRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import retrofit2.awaitResponse

class EstoqueViewModel(val repository: BuscaVeiculosRepository) : ViewModel() {

    /**
     * Sent as the page number unless all is true, which sends page 0 instead; callAllVeiculos sets
     * it back to 1.
     */
    @JvmField
    var pagina = 1

    val veiculos = mutableListOf<Estoque>()

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean>
        get() = _loading

    suspend fun carregarBusca(
        wrapRequest: WrapRequest<Filtro>, buscarVeiculos: Filtro, plus: Boolean, all: Boolean,
        error: (Exception) -> Unit = {}, success: (WrapPagination<Estoque>) -> Unit
    ) = runBlocking {
        _loading.value = true
        viewModelScope.launch {
            try {
                // The page size is fixed at 20 and the filter replaces the one in wrapRequest.
                val request = repository.buscaVeiculos(wrapRequest.copy(getPagina(all), 20, buscarVeiculos))
                val response = request.awaitResponse()
                _loading.value = false
                if (response.code() == 200) {
                    val body = response.body()
                    // A 200 response with a null body calls neither success nor error.
                    body?.let {
                        // Page 0 only comes from all=true, so that case always does a full
                        // replace, e.g. all=true gives page 0, callAllVeiculos runs and pagina
                        // becomes 1.
                        if (getPagina(all) == 0) {
                            callAllVeiculos(body)
                        } else {
                            if (plus) {
                                addNovosVeiculos(body)
                            } else {
                                callNovoFiltro(body)
                            }
                        }
                        success.invoke(body)
                    }
                } else {
                    // Any non-200 status reaches error without its status code.
                    error.invoke(Exception(""))
                }
            } catch (e: Exception) {
                _loading.value = false
                error.invoke(e)
            }
        }
    }

    private fun removeLoading() {
        if (veiculos.isNotEmpty()) {
            val last = veiculos.last()
            // The trailing loading item is removed before appending, so it stays only at the end
            // of the list.
            if (last.familia == "loading") {
                veiculos.remove(maisItem())
            }
        }
    }

    private fun addNovosVeiculos(response: WrapPagination<Estoque>) {
        removeLoading()
        veiculos.addAll(response.registros)
        // For example, paginaAtual 2 of ultimaPagina 5 appends the loading item, while 5 of 5
        // appends none.
        if (response.paginaAtual < response.ultimaPagina) {
            veiculos.add(maisItem())
        }
    }

    private fun callNovoFiltro(response: WrapPagination<Estoque>) {
        fillAll(response)
        if (response.paginaAtual < response.ultimaPagina) {
            veiculos.add(maisItem())
        }
    }

    /**
     * Unlike the other two updates, this one never adds the loading item.
     */
    private fun callAllVeiculos(response: WrapPagination<Estoque>) {
        fillAll(response)
        pagina = 1
    }

    private fun fillAll(response: WrapPagination<Estoque>) {
        veiculos.clear()
        veiculos.addAll(response.registros)
    }

    fun maisItem(): Estoque = Estoque.loadingItem()

    private fun getPagina(all: Boolean) = if (all) 0 else pagina

    /**
     * A null veiculo leaves the list unchanged; posicaoVeiculo must be a valid index, or removeAt
     * throws.
     */
    fun changeVeiculoByDetalhes(posicaoVeiculo: Int, veiculo : Estoque?){
        veiculo ?: return
        veiculos.removeAt(posicaoVeiculo)
        veiculos.add(posicaoVeiculo, veiculo)
    }

    fun callCarregarBusca(
        wrapRequest: WrapRequest<Filtro>,
        buscarVeiculos: Filtro,
        plus: Boolean,
        all: Boolean,
        error: (Exception) -> Unit,
        success: (WrapPagination<Estoque>) -> Unit
    ) {
        runBlocking { carregarBusca(wrapRequest,buscarVeiculos,plus,all, error, success) }
    }

    class Factory(val repository: BuscaVeiculosRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds only EstoqueViewModel and throws for any other class.
            if (modelClass.isAssignableFrom(EstoqueViewModel::class.java)) {
                return EstoqueViewModel(repository) as T
            }
            throw IllegalArgumentException("Não foi possivel instanciar a viewModel")
        }
    }
}
