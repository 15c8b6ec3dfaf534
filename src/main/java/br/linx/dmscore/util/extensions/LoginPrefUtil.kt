package br.linx.dmscore.util.extensions

import android.preference.Preference
import android.widget.Toast

/**
 * Change listeners of the server address settings. A rejected value is not saved.
 */
object LoginPrefUtil {

    private val IP = Regex("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)")

    /** Host name labels of letters, digits and inner hyphens, separated by dots (the rule of PreferenceHelper.fqdnIsNotOk). */
    private val FQDN = Regex("(?=.{1,253}$)[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*")

    /**
     * Accepts only a dotted IPv4 address; otherwise runs onInvalid.
     */
    @JvmStatic
    fun ipChangeListener(onInvalid: () -> Unit) = Preference.OnPreferenceChangeListener { _, newValue ->
        val valido = IP.matches(newValue as String)
        if (!valido) onInvalid()
        valido
    }

    @JvmStatic
    fun fqdnChangeListener() = Preference.OnPreferenceChangeListener { preference, newValue ->
        val valido = FQDN.matches(newValue as String)
        if (!valido) Toast.makeText(preference.context, "Endereço externo (FQDN) inválido.", Toast.LENGTH_LONG).show()
        valido
    }
}
