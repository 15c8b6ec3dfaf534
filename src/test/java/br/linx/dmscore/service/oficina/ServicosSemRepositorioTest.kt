/*
 * Calls services that have no repository directly, through interfaces created by ApiLinxDMS
 * against the test server. The tests save an order's signature and the person collecting the
 * vehicle, check that the same request with a null first value is refused, and read the workshop's
 * attendance and note-printing parameters.
 */
package br.linx.dmscore.service.oficina

import android.app.Application
import br.linx.dmscore.api.ApiLinxDMS
import br.linx.dmscore.model.assinaturaOs.GravaClienteRetiradaParametros
import br.linx.dmscore.model.assinaturaOs.GravarAssinaturaAtendimentoParametros
import br.linx.dmscore.service.assinaturaOs.AssinaturaOsService
import br.linx.dmscore.util.DMSErrorHandler
import br.linx.dmscore.util.exceptions.Linx412Exception
import com.example.hondamobile.TestSupport
import linx.lib.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServicosSemRepositorioTest {

    private lateinit var api: ApiLinxDMS

    @Before
    fun setUp() {
        val ctx = RuntimeEnvironment.getApplication()
        TestSupport.pointAt(ctx)
        api = ApiLinxDMS(PreferenceHelper.getBaseUrl(ctx), "/LinxDms/", true)
    }

    @Test
    fun assinaturaDaOsEClienteRetirada() {
        val service = api.createService(AssinaturaOsService::class.java)
        // Both calls are Completables; blockingAwait rethrows any error, so reaching the next step
        // means the server accepted each one.
        service.gravarAssinaturaAtendimento(GravarAssinaturaAtendimentoParametros(1, 1, 1001, "CQgH")).blockingAwait()
        service.gravaClienteRetirada(GravaClienteRetiradaParametros(1, 1, 1001, "Ana")).blockingAwait()

        // The test observer waits at most ten seconds, and CheckErrorResponse turns its first
        // error into the exception type the app uses.
        val e = DMSErrorHandler.CheckErrorResponse(service.gravaClienteRetirada(GravaClienteRetiradaParametros(null, 1, 1001, "Ana"))
                .test().awaitDone(10, TimeUnit.SECONDS).errors()[0])
        assertTrue(e is Linx412Exception)
    }

    @Test
    fun parametrosDaOficina() {
        val service = api.createService(OficinaParametrosService::class.java)
        assertEquals("ABC1D23", service.atendimento(1, 1, 1001, 501).blockingFirst().placa)
        // This is the same call whose request the demo test looks for in the log file.
        assertTrue(service.imprimeNFEntradaVeiculo(1, 1, 10).blockingFirst())
    }
}
