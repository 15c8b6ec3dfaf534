/*
 * Cleans document numbers, builds an odometer hint, splits backslash-separated paths and logs
 * debug text, all as members of an object made static for Java callers.
 */
package br.linx.dmscore.util.extensions

import android.util.Log

object StringUtil {

    @JvmStatic
    fun String.limpaCgcCpf(): String {
        // Removes dots, hyphens and slashes and then trims, so " 1.2/3-4 " becomes "1234".
        return this.replace(".", "").replace("-", "").replace("/", "").trim()
    }

    @JvmStatic
    fun getHintKm(km : Int?) : String {
        if(km == null){
            return "Não informado"
        }
        return "Km atual: $km"
    }

    @JvmStatic
    fun String.getNameFileOnPath(fileDefault : String = "file") : String{
        var nomeFinal = fileDefault
        try {
            // A path with no backslash, or one of two characters or fewer, keeps the default;
            // "C:\docs\a.pdf" yields "a.pdf".
            if (this.isEmpty() or this.isBlank() or !this.contains('\\') or (this.length <= 2)){
                throw IndexOutOfBoundsException()
            }
            val listaDir = this.split(*charArrayOf('\\'))
            nomeFinal = listaDir[listaDir.lastIndex]
        } catch (e : IndexOutOfBoundsException){
            // no usable file name: keep the default
        }
        return nomeFinal
    }

    @JvmStatic
    fun String.getDirectoryOnPath(dirError : String = "dir") : String{
        var nomeFinal = dirError
        try {
            val listaDir = this.split(*charArrayOf('\\'))
            // Takes the next-to-last segment, so "C:\docs\a.pdf" gives "docs". With no backslash
            // the index is -1, the access throws, and the default is kept.
            nomeFinal = listaDir[listaDir.lastIndex - 1]
        } catch (e : IndexOutOfBoundsException){
            // no parent directory: keep the default
        }
        return nomeFinal
    }

    @JvmStatic
    fun String.log(tag : String = "Developer"){
        Log.d(tag, this)
    }
}
