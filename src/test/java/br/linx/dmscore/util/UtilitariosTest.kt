/*
 * Covers the app's utility layer under Robolectric: byte and text conversion, the request and
 * crash log files and their switches in AppPreferences, and media detection by extension. It also
 * covers Base64, date and path formatting, the conversion of error responses into messages or
 * Linx412Exception, and DMSDialogHelper's dialogs keyed by request id. The log and dialog steps
 * depend on their order, since each step relies on the state left by the one before it.
 */
package br.linx.dmscore.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.os.Environment
import android.os.Looper
import br.linx.dmscore.AppPreferences
import br.linx.dmscore.interceptors.FileLoggingInterceptor
import br.linx.dmscore.util.IOUtilities.deleteIfCan
import br.linx.dmscore.util.exceptions.Linx412Exception
import br.linx.dmscore.util.extensions.StringUtil.getDirectoryOnPath
import br.linx.dmscore.util.extensions.StringUtil.getNameFileOnPath
import br.linx.dmscore.util.extensions.StringUtil.limpaCgcCpf
import br.linx.dmscore.util.extensions.toDateString
import br.linx.dmscore.util.extensions.toDateTimeString
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import retrofit2.HttpException
import retrofit2.Response
import java.io.ByteArrayInputStream
import java.io.File
import java.util.GregorianCalendar
import java.util.function.Consumer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilitariosTest {

    /**
     * Builds a Retrofit error Response with the given status and a text/plain body.
     */
    private fun erro(codigo: Int, corpo: String): Response<Any> =
            Response.error(codigo, ResponseBody.create(MediaType.parse("text/plain"), corpo))

    @Test
    fun bytesTextoEArquivosDeLog() {
        // Kotlin's toByteArray uses UTF-8, so the accented text only survives the round trip if
        // readString decodes the same way.
        val bytes = IOUtilities.toByteArray(ByteArrayInputStream("ação".toByteArray()))
        assertEquals("ação", IOUtilities.readString(bytes))

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val pasta = File(Environment.getExternalStorageDirectory(), FileLoggingInterceptor.NOME_PASTA_ARQUIVO_LOG)
        AppPreferences.report_log = false
        // With report_log off, logger must write nothing, so the log file must not exist
        // afterwards.
        IOUtilities.logger(RuntimeEnvironment.getApplication(), "nao grava")
        assertFalse(File(pasta, FileLoggingInterceptor.NOME_ARQUIVO_LOG).exists())
        AppPreferences.report_log = true
        AppPreferences.failure_log = true
        IOUtilities.logger(RuntimeEnvironment.getApplication(), "GET /LinxDms/x")
        // The crash log goes to crash_log.txt in the same folder and needs failure_log on.
        IOUtilities.logCrash(RuntimeEnvironment.getApplication(), "falha")
        assertTrue(File(pasta, FileLoggingInterceptor.NOME_ARQUIVO_LOG).readText().contains("GET /LinxDms/x"))
        assertTrue(File(pasta, "crash_log.txt").readText().contains("falha"))
        val foto = File.createTempFile("foto", ".png")
        // deleteIfCan must remove a file that exists.
        foto.deleteIfCan()
        assertFalse(foto.exists())
    }

    @Test
    fun midiaBase64DatasETextos() {
        // Detection ignores case and a leading dot. A blank extension gives Unknown, and an
        // unlisted one such as exe gives NotSupported.
        assertEquals(MediaEnum.Image, MediaUtil.getTypeByExtension(".JPG"))
        assertEquals(MediaEnum.Video, MediaUtil.getTypeByExtension("3gp"))
        assertEquals(MediaEnum.Audio, MediaUtil.getTypeByExtension("mp3"))
        assertEquals(MediaEnum.Unknown, MediaUtil.getTypeByExtension(" "))
        assertEquals(MediaEnum.NotSupported, MediaUtil.getTypeByExtension("exe"))
        // The name is the part after "|", without its folder or extension.
        assertEquals("carro", MediaUtil.getNomeArquivo("fotos/1|carro.jpg"))
        assertEquals("application/pdf", MediaUtil.getTipoArquivo("os.pdf"))
        assertEquals("YWJj", Base64Utils.encode("abc"))

        // Calendar months start at zero, so 2 prints as 03 below, and minute 5 is padded to 05.
        val data = GregorianCalendar(2026, 2, 24, 9, 5).time
        assertEquals("24/03/2026", data.toDateString())
        assertEquals("24/03/2026 - 09:05", data.toDateTimeString())
        // Dots, slash and dash are dropped, leaving the fourteen digits.
        assertEquals("12345678000190", "12.345.678/0001-90".limpaCgcCpf())
        assertEquals("os.pdf", "C:\\pdf\\1001\\os.pdf".getNameFileOnPath())
        // Both helpers split on backslashes: the name is the last segment, and the directory is
        // only the segment just before it, not the whole parent path.
        assertEquals("1001", "C:\\pdf\\1001\\os.pdf".getDirectoryOnPath())
    }

    @Test
    fun respostasDeErroViramMensagens() {
        // A successful Response gives null, meaning no message.
        assertNull(DMSErrorHandler.CheckErrorResponse(Response.success("ok")))
        // For a 500 with a JSON body, the message is the status line, then MensagemDeErro, " : "
        // and DetalhesDoErro, with that field's literal backslash-n turned into a real line break.
        assertEquals("Servidor retornou o erro 500:\nFalhou : \nlinha\nnova", DMSErrorHandler.CheckErrorResponse(
                erro(500, "{\"MensagemDeErro\":\"Falhou\",\"DetalhesDoErro\":\"linha\\\\nnova\"}")))
        // For a body that is not JSON, only the text after the first ". " is kept: "x. x y"
        // becomes "x y".
        assertEquals("Servidor retornou o erro 404:\nx y", DMSErrorHandler.CheckErrorResponse(erro(404, "x. x y")))

        // Wrapped in HttpException, a 412 becomes Linx412Exception, with the body's trailing
        // period dropped from the message.
        val e412 = DMSErrorHandler.CheckErrorResponse(HttpException(erro(412, "OS fechada.")))
        assertTrue(e412 is Linx412Exception)
        assertEquals("OS fechada", e412.message)
        val e500 = DMSErrorHandler.CheckErrorResponse(HttpException(erro(500, "x")))
        assertFalse(e500 is Linx412Exception)
        // A Throwable that is not an Exception gives null.
        assertNull(DMSErrorHandler.CheckErrorResponse(Error("nao e Exception")))
    }

    /**
     * Clicks a button of the newest dialog, then runs the main looper's queued work, so callbacks
     * posted by the click have run before the asserts.
     */
    private fun clicar(botao: Int) {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(botao).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun dialogos() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var resposta: Boolean? = null
        // The question's answer arrives through the Consumer, and the negative button must give
        // false.
        DMSDialogHelper.showQuestionDialog(activity, "Continuar?", Consumer { resposta = it })
        clicar(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(false, resposta)

        DMSDialogHelper.showProgressDialog(activity, requestId = "r1")
        val progresso = ShadowAlertDialog.getLatestDialog()
        var chamou = false
        DMSDialogHelper.showConfirmDialogWithCallback(activity, "Salvo", requestId = "r2") { chamou = true }
        clicar(AlertDialog.BUTTON_POSITIVE)
        assertTrue(chamou)
        // The progress dialog is found by its request id, r1, even after another dialog was opened
        // with r2.
        DMSDialogHelper.dismissProgressDialog("r1")
        assertFalse(progresso.isShowing)

        DMSDialogHelper.showProgressDialog(activity, requestId = "r3")
        val anterior = ShadowAlertDialog.getLatestDialog()
        DMSDialogHelper.showConfirmDialogWithCallback(activity, "Erro", requestId = "r3")
        clicar(AlertDialog.BUTTON_POSITIVE)
        // Once the confirm dialog that shares request id r3 has been clicked, the progress dialog
        // opened under that id must no longer be showing.
        assertFalse(anterior.isShowing)

        DMSDialogHelper.showProgressDialogNotClose(activity, requestId = "r4")
        // A second call with the same id must not dismiss the first one's replacement: after the
        // looper runs, the latest dialog is still showing.
        DMSDialogHelper.showProgressDialogNotClose(activity, requestId = "r4")
        val atual = ShadowAlertDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(atual.isShowing)
    }
}
