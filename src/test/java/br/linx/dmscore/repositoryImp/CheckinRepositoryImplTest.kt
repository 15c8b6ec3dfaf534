/*
 * Runs CheckinRepositoryImpl end to end against the test server that TestSupport points the
 * preferences at, blocking on each returned Observable. The tests cover an evidence's write, read
 * and delete cycle, linking service orders to a check-in or a check-out, recalls, categories,
 * summed request times and an inspection PDF's server path. Errors are read through the
 * companion's erro helper, which the other repository tests import.
 */
package br.linx.dmscore.repositoryImp

import android.app.Application
import br.linx.dmscore.api.ApiLinxDMS
import br.linx.dmscore.api.model.checkin.recall.RealizarRecallParametros
import br.linx.dmscore.model.checkin.checkout.VincularOSCheckinParametros
import br.linx.dmscore.model.checkin.checkout.VincularOSCheckoutParametros
import br.linx.dmscore.model.oficina.checkin.ListaCategoriaOSParametros
import br.linx.dmscore.service.CheckinService
import br.linx.dmscore.util.DMSErrorHandler
import br.linx.dmscore.util.exceptions.Linx412Exception
import com.example.hondamobile.TestSupport
import io.reactivex.Observable
import linx.lib.util.PreferenceHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
class CheckinRepositoryImplTest {

    private lateinit var repo: CheckinRepositoryImpl

    @Before
    fun setUp() {
        val ctx = RuntimeEnvironment.getApplication()
        TestSupport.pointAt(ctx)
        // The base URL is read only after pointAt, so the client reaches the test server.
        repo = CheckinRepositoryImpl(ApiLinxDMS(PreferenceHelper.getBaseUrl(ctx), "/LinxDms/", true)
                .createService(CheckinService::class.java))
    }

    /**
     * Wraps one value as a text/plain multipart field, the form that manterEvidencia takes for
     * each of its fields.
     */
    private fun texto(valor: String) = RequestBody.create(MediaType.parse("text/plain"), valor)

    @Test
    fun evidenciaGravadaLidaEApagada() {
        val foto = MultipartBody.Part.createFormData("ArquivoForm", "foto.jpg",
                RequestBody.create(MediaType.parse("image/jpg"), byteArrayOf(1, 2, 3)))
        // Ten text fields and the photo part go out as one multipart request; the answer is the
        // new evidence's number, the key for the read and delete below.
        val nro = repo.manterEvidencia(texto("1"), texto("1"), texto("501"), texto(""), texto("7"), texto(""),
                texto("Risco na porta"), texto("0"), texto(""), texto("1"), foto).blockingFirst()

        val lida = repo.obterEvidenciaCheckin(1, 1, 501, nro).blockingFirst()
        assertEquals("Risco na porta", lida.observacao)
        assertNotNull(lida.idFoto)
        assertTrue(repo.deletarEvidenciaCheckin(1, 1, 501, nro).blockingFirst())

        // After the delete, reading the same number must fail, and the error helper turns that
        // failure into a Linx412Exception carrying the server's message.
        val erro = erro(repo.obterEvidenciaCheckin(1, 1, 501, nro))
        assertTrue(erro is Linx412Exception)
        assertEquals("Evidência não encontrada", erro.message)
    }

    @Test
    fun osVinculadaAoCheckinEntraNasOrdensDoCheckin() {
        assertTrue(repo.vincularOSCheckin(VincularOSCheckinParametros(1, 1, 2001, 502)).blockingFirst())
        // Order 2001 comes after 1002, so linking adds to the check-in's orders rather than
        // replacing them.
        assertEquals(listOf(1002, 2001), repo.obterOrdensServico(1, 1, 502L).blockingFirst())
    }

    @Test
    fun osDoCheckoutNaoEntraNasOrdensDeUmCheckin() {
        assertTrue(repo.vincularOSCheckout(VincularOSCheckoutParametros(1, 2, 8810, 77)).blockingFirst())
        // Order 8810, linked to checkout 77, must not show up among check-in orders: searching for
        // 9999 gives an empty list, and check-in 601 still holds only 2001.
        assertEquals(emptyList<Int>(), repo.buscarOsCheckin(1, 2, 9999).blockingFirst())
        assertEquals(listOf(2001), repo.obterOrdensServico(1, 2, 601L).blockingFirst())
    }

    @Test
    fun recallGravadoVoltaNaConsulta() {
        assertTrue(repo.realizarRecall(RealizarRecallParametros(1, 1, "5521", "RC-01")).blockingFirst().isSuccessful)
        assertEquals(listOf("RC-01"), repo.consultaRecall(1, 1, "5521").blockingFirst().recalls)
    }

    @Test
    fun categoriasDaRevendaETempoDasSolicitacoes() {
        val categorias = repo.carregarListaCategoriaOS(ListaCategoriaOSParametros(1, 2, 0, 501, null)).blockingFirst()
        assertEquals(listOf("Mecânica"), categorias.listaCategoriaOS.map { it.desCategoria })
        // The sum is a Double, so it is compared with a tolerance of 0.001.
        assertEquals(2.25, repo.obterSomaTempoSolicitacoes(1, 1, 1001).blockingFirst(), 0.001)
    }

    @Test
    fun pdfDaInspecaoAnswersItsServerPath() {
        // The answer is a file path on the server, not the PDF's content.
        assertEquals("C:\\pdf\\1001\\inspecao.pdf", repo.gerarPDFInspecaoVeiculo(1, 1, 1001, "a@b.com").blockingFirst())
    }

    companion object {
        /**
         * Waits at most ten seconds for the Observable to end and passes its first error to
         * CheckErrorResponse. If the Observable finished without an error, errors()[0] throws
         * IndexOutOfBoundsException, which fails the test.
         */
        fun erro(o: Observable<*>): Exception =
                DMSErrorHandler.CheckErrorResponse(o.test().awaitDone(10, TimeUnit.SECONDS).errors()[0])
    }
}
