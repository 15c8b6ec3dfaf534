/*
 * Runs ControleQualidadeRepositoryImpl against the test server, blocking on each call. A saved MBB
 * quality-control record must appear in its order's list and in the PDF generated for its number.
 * A detailed description must read back as written. A record whose first argument is null must be
 * refused with a Linx412Exception, read through the erro helper of CheckinRepositoryImplTest.
 */
package br.linx.dmscore.repositoryImp.controlequalidade

import android.app.Application
import br.linx.dmscore.api.ApiLinxDMS
import br.linx.dmscore.model.controlequalidade.checklistrevisao.ParametrosObterChecklistRevisaoCQ
import br.linx.dmscore.model.controlequalidade.controlequalidadeMBB.ParametrosListaCQMBB
import br.linx.dmscore.model.controlequalidade.controlequalidadeMBB.ParametrosSalvarRegistroCQMBB
import br.linx.dmscore.model.controlequalidade.descricaodetalhada.ParametrosGravarDescricaoDetalhada
import br.linx.dmscore.repositoryImp.CheckinRepositoryImplTest.Companion.erro
import br.linx.dmscore.service.controlequalidade.ControleQualidadeService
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ControleQualidadeRepositoryImplTest {

    private lateinit var repo: ControleQualidadeRepositoryImpl

    @Before
    fun setUp() {
        val ctx = RuntimeEnvironment.getApplication()
        TestSupport.pointAt(ctx)
        repo = ControleQualidadeRepositoryImpl(ApiLinxDMS(PreferenceHelper.getBaseUrl(ctx), "/LinxDms/", true)
                .createService(ControleQualidadeService::class.java))
    }

    @Test
    fun registroGravadoEntraNaListaEGeraPdf() {
        // The 10 passed here is the same number the PDF call below takes, so that PDF belongs to
        // this record.
        assertTrue(repo.salvarRegistroControleQualidadeMBB(ParametrosSalvarRegistroCQMBB(1, 2, 3001L, 10, 7, "Lavagem")).blockingFirst())
        val lista = repo.obterListaControleQualidadeMBB(ParametrosListaCQMBB(1, 2, 3001L)).blockingFirst()
        assertEquals(listOf("Lavagem"), lista.map { it.observacao })

        // The body is read as text. A PDF starts with "%PDF", and the observation must appear in
        // it as a literal string. body()!! fails the test if the response had no body.
        val pdf = repo.geraPDFControleQualidadeMBB(1, 2, 10L, "C").blockingFirst().body()!!.string()
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("(Observacao: Lavagem)"))
    }

    @Test
    fun pdfDoSegundoContatoEhODoContato() {
        assertTrue(repo.salvarRegistroControleQualidadeMBB(ParametrosSalvarRegistroCQMBB(1, 2, 3004L, 11, 7, "Polimento")).blockingFirst())
        // Number 11 must give the PDF of order 3004 and its own observation, not the record saved
        // under 10.
        val pdf = repo.geraPDFControleQualidadeMBB(1, 2, 11L, "C").blockingFirst().body()!!.string()
        assertTrue(pdf.contains("(NroOs: 3004)") && pdf.contains("(Observacao: Polimento)"))
        // geraPDF answers a Retrofit Response rather than failing the Observable, so the server's
        // 412 for number 12, which has no record, is read with code().
        assertEquals(412, repo.geraPDFControleQualidadeMBB(1, 2, 12L, "C").blockingFirst().code())
    }

    @Test
    fun descricaoDetalhadaGravadaELida() {
        // The save is a Completable, so blockingAwait waits for it to end and rethrows any error
        // before the read.
        repo.gravarDescricaoDetalhada(ParametrosGravarDescricaoDetalhada(1, 1, 99L, 3002L, "Troca de óleo")).blockingAwait()
        assertEquals("Troca de óleo", repo.obterDescricaoDetalhada(ParametrosObterChecklistRevisaoCQ(1, 1, 99L, 3002L)).blockingFirst())
    }

    @Test
    fun registroSemEmpresaRecusado() {
        // With the first argument null the save fails; the helper maps the server's refusal to a
        // Linx412Exception whose message is asserted below.
        val e = erro(repo.salvarRegistroControleQualidadeMBB(ParametrosSalvarRegistroCQMBB(null, 1, 3003L)))
        assertTrue(e is Linx412Exception)
        assertEquals("Empresa não informada", e.message)
    }
}
