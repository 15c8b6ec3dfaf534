package br.linx.dmscore.util.print

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.View

import java.io.File
import java.io.IOException
import java.io.InputStream

object PrintPDFUtil {

  /**
   * Saves the stream as <external storage>/<directory>/<folder>/<fileName>, replacing an older
   * file, closes the stream and answers the file's Uri.
   */
  @JvmStatic
  @Throws(IOException::class)
  fun saveFile(input: InputStream, context: Context, directory: PrintDirectory, folder: String, fileName: String): Uri {
    val pasta = File(File(Environment.getExternalStorageDirectory(), directory.pasta), folder)
    if (!pasta.exists() && !pasta.mkdirs()) {
      throw IOException("Não foi possível criar $pasta")
    }
    val arquivo = File(pasta, fileName)
    input.use { entrada -> arquivo.outputStream().use { entrada.copyTo(it) } }
    return Uri.fromFile(arquivo)
  }

  /**
   * Calls back with whether the file is a whole PDF: it starts with the "%PDF-" header and
   * ends with the "%%EOF" marker. The view is the screen asking for it.
   */
  @JvmStatic
  fun validPdf(context: Context, view: View?, file: File, callback: (Boolean, File) -> Unit) {
    callback(isPdf(file), file)
  }

  private fun isPdf(file: File): Boolean {
    if (!file.isFile || file.length() < 10) return false
    val bytes = file.readBytes()
    val fim = String(bytes, maxOf(0, bytes.size - 32), minOf(32, bytes.size), Charsets.ISO_8859_1)
    return String(bytes, 0, 5, Charsets.ISO_8859_1) == "%PDF-" && fim.contains("%%EOF")
  }
}
