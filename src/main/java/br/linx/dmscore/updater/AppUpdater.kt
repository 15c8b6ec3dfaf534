package br.linx.dmscore.updater

import android.content.Context
import android.os.Handler
import android.os.Looper
import linx.lib.util.PreferenceHelper
import org.json.JSONObject
import java.net.URL

/**
 * Asks the server which build of this app is current. The callback runs on the main thread with
 * the text to show, or null when a check the user did not start has nothing to tell.
 * The version strings read "build hash dvi date".
 */
class AppUpdater(
    private val context: Context,
    private val appName: String,
    private val apkName: String,
    private val versionInfo: String
) {

    fun update(usuarioIniciou: Boolean, callback: (String?) -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val texto = try {
                val url = URL(PreferenceHelper.getBaseUrl(context) + "/LinxDms/Mobile/Atualizacao/Versao/" + appName)
                val versao = JSONObject(url.readText()).getString("Versao")
                when {
                    getBuild(versao) != getBuild(versionInfo) ->
                        "Nova versão disponível: ${getBuild(versao)} de ${getDate(versao)} ($apkName)."
                    usuarioIniciou -> "O aplicativo já está na versão mais recente (${getBuild(versionInfo)})."
                    else -> null
                }
            } catch (e: Exception) {
                if (usuarioIniciou) "Não foi possível verificar atualizações." else null
            }
            handler.post { callback(texto) }
        }.start()
    }

    companion object {
        @JvmStatic
        fun getBuild(versionInfo: String): String = versionInfo.split(" ")[0]

        @JvmStatic
        fun getHash(versionInfo: String): String = versionInfo.split(" ")[1]

        @JvmStatic
        fun getDate(versionInfo: String): String = versionInfo.split(" ")[3]
    }
}
