/*
 * Robolectric tests of EstoqueViewModel's stock search, run through the real repository and
 * service against the StandIn server that TestSupport starts. viewModel builds that chain for a
 * given API path. carregar calls callCarregarBusca and idles the main looper until a callback
 * fires. The paging test reuses one view model, so each step starts from the list and page number
 * the step before left. The error test uses a path whose request ends in the error callback.
 */
package br.linx.dmscore.viewmodel.estoque

import android.app.Application
import br.linx.dmscore.api.ApiLinxDMS
import br.linx.dmscore.api.WrapRequest
import br.linx.dmscore.api.model.consultaEstoque.Estoque
import br.linx.dmscore.api.model.consultaEstoque.Filtro
import br.linx.dmscore.repositoryImp.estoque.BuscaVeiculosRepositoryImpl
import br.linx.dmscore.service.estoque.BuscaVeiculosService
import com.example.hondamobile.TestSupport
import linx.lib.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EstoqueViewModelTest {

    /**
     * pointAt must run before the service is built, because the base URL is read from the
     * preferences it writes.
     */
    private fun viewModel(path: String): EstoqueViewModel {
        val ctx = RuntimeEnvironment.getApplication()
        TestSupport.pointAt(ctx)
        val service = ApiLinxDMS(PreferenceHelper.getBaseUrl(ctx), path, true).createService(BuscaVeiculosService::class.java)
        return EstoqueViewModel(BuscaVeiculosRepositoryImpl(service))
    }

    private fun carregar(vm: EstoqueViewModel, filtro: Filtro, plus: Boolean, all: Boolean) {
        var fim = false
        // Both callbacks set fim, so the wait ends on failure as well as success. The error test
        // shows that the first lambda is the one that receives the exception.
        vm.callCarregarBusca(WrapRequest(0, 20, filtro), filtro, plus, all, { fim = true }, { fim = true })
        TestSupport.waitFor { fim }
    }

    @Test
    fun paginasSomamAListaComItemDeCarregando() {
        val vm = viewModel("/LinxDms/")
        carregar(vm, Filtro(), plus = false, all = false)
        // 21 entries: 20 vehicles plus the loading item appended after them.
        assertEquals(21, vm.veiculos.size)
        assertEquals(Estoque.loadingItem(), vm.veiculos.last())

        vm.pagina = 2
        carregar(vm, Filtro(), plus = true, all = false)
        // With plus set, the second page is added to the first, giving 24 entries, and the loading
        // item is no longer in the list.
        assertEquals(24, vm.veiculos.size)
        assertFalse(vm.veiculos.contains(Estoque.loadingItem()))

        vm.pagina = 1
        // Without plus the list is replaced: a model filter leaves 4 entries, all of that model.
        carregar(vm, Filtro(modelo = "Civic"), plus = false, all = false)
        assertEquals(listOf("Civic"), vm.veiculos.map { it.modelo }.distinct())
        assertEquals(4, vm.veiculos.size)

        vm.pagina = 2
        // all = true, started from page 2, still yields all 24 vehicles.
        carregar(vm, Filtro(), plus = false, all = true)
        assertEquals(24, vm.veiculos.size)
        // Loading all also resets pagina to 1 and leaves loading false.
        assertEquals(1, vm.pagina)
        assertEquals(false, vm.loading.value)
    }

    @Test
    fun respostaDeErroChamaError() {
        val vm = viewModel("/Inexistente/")
        var erro: Exception? = null
        vm.callCarregarBusca(WrapRequest(1, 20, Filtro()), Filtro(), false, false, { erro = it }, { })
        TestSupport.waitFor { erro != null }
        // A failed request leaves the list empty.
        assertEquals(0, vm.veiculos.size)
    }
}
