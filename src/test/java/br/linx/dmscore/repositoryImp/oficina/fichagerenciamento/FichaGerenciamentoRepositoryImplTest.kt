/*
 * Tests FichaGerenciamentoRepositoryImpl against the test server. A Honda final-inspection sheet
 * is sent as a JSON string inside a FichaGerenciamento, read back as typed objects and printed to
 * a PDF path on the server. Loading an MBB sheet for an order that has none is refused with a
 * Linx412Exception.
 */
package br.linx.dmscore.repositoryImp.oficina.fichagerenciamento

import android.app.Application
import br.linx.dmscore.api.ApiLinxDMS
import br.linx.dmscore.model.oficina.fichagerenciamento.FichaGerenciamento
import br.linx.dmscore.model.oficina.fichagerenciamento.honda.InspecaoFinalHonda
import br.linx.dmscore.model.oficina.fichagerenciamento.honda.SolucaoInspecaoFinalHonda
import br.linx.dmscore.repositoryImp.CheckinRepositoryImplTest.Companion.erro
import br.linx.dmscore.service.oficina.fichagerenciamento.FichaGerenciamentoService
import br.linx.dmscore.util.exceptions.Linx412Exception
import com.example.hondamobile.TestSupport
import com.google.gson.Gson
import linx.lib.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FichaGerenciamentoRepositoryImplTest {

    private lateinit var repo: FichaGerenciamentoRepositoryImpl

    @Before
    fun setUp() {
        val ctx = RuntimeEnvironment.getApplication()
        TestSupport.pointAt(ctx)
        repo = FichaGerenciamentoRepositoryImpl(ApiLinxDMS(PreferenceHelper.getBaseUrl(ctx), "/LinxDms/", true)
                .createService(FichaGerenciamentoService::class.java))
    }

    @Test
    fun fichaHondaGravadaLidaEImpressa() {
        val inspecao = InspecaoFinalHonda(null, listOf(SolucaoInspecaoFinalHonda(1, "Regulagem")), null, null, null, true)
        // Gson serializes the inspection to a string field; the Honda load below must parse that
        // string back into InspecaoFinalHonda, which is what the asserts check.
        assertTrue(repo.manterFichaGerenciamento(FichaGerenciamento(1, 1, 4001, null, Gson().toJson(inspecao))).blockingFirst())

        // inspecaoFinal and solucaoList are nullable, so !! fails the test with a
        // NullPointerException if the stored JSON did not come back.
        val lida = repo.carregarFichaGerenciamentoHonda(1, 1, 4001, true).blockingFirst().inspecaoFinal!!
        assertEquals("Regulagem", lida.solucaoList!![0].descricao)
        assertEquals(true, lida.finalizada)
        // Printing answers the PDF's path on the server, with the order number 4001 as its folder.
        assertEquals("C:\\pdf\\4001\\ficha_gerenciamento.pdf", repo.imprimeFichaGerenciamento(1, 1, 4001, true, "a@b.com").blockingFirst())
    }

    @Test
    fun fichaInexistenteRecusada() {
        // Order 4999 has no sheet, so loading it must fail.
        val e = erro(repo.carregarFichaGerenciamentoMBB(1, 1, 4999, true))
        assertTrue(e is Linx412Exception)
    }
}
