/*
 * OkHttp interceptor that records the method, URL, body and reply code of each call through a
 * context-bound logger. It then hands the reply back unchanged, so callers see the same Response
 * they would get without logging.
 */
package br.linx.dmscore.interceptors

import android.content.Context
import br.linx.dmscore.util.IOUtilities
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.nio.charset.Charset

/**
 * Appends each request and its reply status to the request log file (IOUtilities.logger writes
 * only while AppPreferences.report_log is true).
 */
class FileLoggingInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Copies the request body into a fresh buffer and decodes it as UTF-8. A request with no
        // body logs an empty string.
        val corpo = request.body()?.let { body -> Buffer().also { body.writeTo(it) }.readString(UTF8) } ?: ""
        val response = chain.proceed(request)
        // Logging runs only after proceed returns, so the entry can include the reply code. If
        // proceed throws, nothing is logged for that call.
        IOUtilities.logger(context, "--> " + request.method() + " " + request.url() + CRLF + corpo + CRLF +
                "<-- " + response.code() + " " + request.url())
        return response
    }

    companion object {
        /**
         * Exposed as a plain static field so Java callers can read the charset directly.
         */
        @JvmField
        val UTF8: Charset = Charset.forName("UTF-8")
        const val NOME_ARQUIVO_LOG = "request_log.txt"
        const val NOME_PASTA_ARQUIVO_LOG = "BravosMobile"
        const val FORMATO_DATA_ARQUIVO_LOG = "dd/MM/yyyy HH:mm:ss"
        const val SEPARADOR_ARQUIVO_LOG = "----------------------------------------"
        const val CRLF = "\r\n"
    }
}
