/*
 * Checks the API client under Robolectric in two ways. A base URL without a host is refused as
 * soon as the client is built. A demo client with request logging on writes each request's method
 * and full URL into the log file on mounted external storage.
 */
package br.linx.dmscore.api

import android.app.Application
import android.os.Environment
import br.linx.dmscore.AppPreferences
import br.linx.dmscore.interceptors.FileLoggingInterceptor
import br.linx.dmscore.service.oficina.OficinaParametrosService
import com.example.hondamobile.TestSupport
import linx.lib.util.PreferenceHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiLinxDMSTest {

    @Test(expected = IllegalArgumentException::class)
    fun enderecoInvalidoRecusado() {
        // The URL has a port but an empty host, so the constructor must throw
        // IllegalArgumentException.
        ApiLinxDMS("http://:8080", "/LinxDms/", true)
    }

    @Test
    fun modoDemoRegistraAsRequisicoes() {
        val ctx = RuntimeEnvironment.getApplication()
        TestSupport.pointAt(ctx)
        // Storage must read as mounted and report_log must be on, or no log file is written and
        // the read below fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        AppPreferences.report_log = true
        ApiLinxDMSDemo(PreferenceHelper.getBaseUrl(ctx), "/LinxDms/", ctx, true)
                .createService(OficinaParametrosService::class.java).imprimeNFEntradaVeiculo(1, 1, 10).blockingFirst()

        val log = File(File(Environment.getExternalStorageDirectory(), FileLoggingInterceptor.NOME_PASTA_ARQUIVO_LOG), FileLoggingInterceptor.NOME_ARQUIVO_LOG)
        // The expected line joins the test server's port, the "/LinxDms/" prefix given to the
        // client, the service path and the arguments 1, 1 and 10 in call order.
        assertTrue(log.readText().contains("GET http://127.0.0.1:" + TestSupport.server().port() + "/LinxDms/Oficina/MntParametros/ImprimeNFEntradaVeiculo/1/1/10"))
    }
}
