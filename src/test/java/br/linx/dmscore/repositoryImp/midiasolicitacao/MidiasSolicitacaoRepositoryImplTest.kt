/*
 * Covers MidiasSolicitacaoRepositoryImpl against the test server. A media item is saved, updated,
 * listed, read, deleted and then refused. A photo stored through the check-in repository's
 * customer signature is then fetched back by id through the media repository. Both repositories
 * share one ApiLinxDMS client, built before each test.
 */
package br.linx.dmscore.repositoryImp.midiasolicitacao

import android.app.Application
import br.linx.dmscore.api.ApiLinxDMS
import br.linx.dmscore.model.inspecao.ParametrosAssinaturaCliente
import br.linx.dmscore.model.midiasolicitacao.ParametrosMobFotoCapa
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl
import br.linx.dmscore.repositoryImp.CheckinRepositoryImplTest.Companion.erro
import br.linx.dmscore.service.CheckinService
import br.linx.dmscore.service.midiasolicitacao.MidiaSolicitacaoService
import br.linx.dmscore.util.exceptions.Linx412Exception
import com.example.hondamobile.TestSupport
import linx.lib.util.PreferenceHelper
import org.junit.Assert.assertArrayEquals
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
class MidiasSolicitacaoRepositoryImplTest {

    private lateinit var api: ApiLinxDMS
    private lateinit var repo: MidiasSolicitacaoRepositoryImpl

    @Before
    fun setUp() {
        val ctx = RuntimeEnvironment.getApplication()
        TestSupport.pointAt(ctx)
        // Kept in a field so the signature test can create the check-in service from the same
        // client.
        api = ApiLinxDMS(PreferenceHelper.getBaseUrl(ctx), "/LinxDms/", true)
        repo = MidiasSolicitacaoRepositoryImpl(api.createService(MidiaSolicitacaoService::class.java))
    }

    @Test
    fun midiaGravadaAtualizadaLidaEApagada() {
        // With a null fifth argument the call creates an item and answers its id, which later
        // calls pass as a Long.
        val id = repo.gravarMidiaSolicitacao(ParametrosMobFotoCapa(1, 1, 99, 5, null, "Painel", "jpg", "QUJD")).blockingFirst()
        // The same fields with that id and a new description update the item, so the list below
        // holds a single entry with the new text.
        repo.atualizarMidiaSolicitacao(ParametrosMobFotoCapa(1, 1, 99, 5, id.toLong(), "Painel riscado", "jpg", "QUJD")).blockingFirst()

        assertEquals(listOf("Painel riscado"), repo.obterListaMidiaSolicitacao(1, 1, 99, 5).blockingFirst().map { it.descricao })
        // The stored content must come back unchanged under arquivo.arquivo.
        assertEquals("QUJD", repo.obterMidiaSolicitacao(id.toLong()).blockingFirst().arquivo.arquivo)
        assertTrue(repo.deletarMidiaSolicitacao(id.toLong()).blockingFirst())

        // After the delete, reading the id fails, and the helper turns the failure into a
        // Linx412Exception with the server's message.
        val e = erro(repo.obterMidiaSolicitacao(id.toLong()))
        assertTrue(e is Linx412Exception)
        assertEquals("Registro não encontrado", e.message)
    }

    @Test
    fun fotoDaAssinaturaRecuperada() {
        val checkin = CheckinRepositoryImpl(api.createService(CheckinService::class.java))
        // Saving the signature answers the id of the stored photo, which is then fetched through
        // the media service.
        val idFoto = checkin.salvarAssinaturaCliente(ParametrosAssinaturaCliente(1, 1, 1001L, 501L, null, "CQgH")).blockingFirst()
        // The assertion expects exactly the bytes 9, 8 and 7 back; the two 100 arguments go along
        // with the id.
        assertArrayEquals(byteArrayOf(9, 8, 7), repo.recuperarFotoVeiculo(idFoto.toLong(), 100, 100).blockingFirst().bytes())
    }
}
