package br.linx.dmscore.util

import android.util.Patterns

object EmailUtils {

    /**
     * True when every address of a list separated by ";" or "," is a valid e-mail. Blank entries
     * are skipped, so an empty list is valid (no e-mail is sent).
     */
    @JvmStatic
    fun isValidList(emails: String): Boolean {
        return emails.split(';', ',')
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .all { Patterns.EMAIL_ADDRESS.matcher(it).matches() }
    }
}
