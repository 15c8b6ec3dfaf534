/*
 * An exception whose message is the constructor text after a regex replacement, computed once at
 * construction.
 */
package br.linx.dmscore.util.exceptions

class Linx412Exception(msg : String) : Exception(msg) {

    override val message: String = formattingStringErrorResponse()

    private fun formattingStringErrorResponse(): String {
        return super.message?.replace("".toRegex(), "") ?: ""
    }

}
