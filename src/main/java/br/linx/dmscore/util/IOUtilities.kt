/*
 * Reads streams into byte arrays, decodes bytes as UTF-8 text, appends timestamped entries to log
 * files in a folder on external storage and writes bitmaps as PNG files. Each of the three public
 * log methods checks its own AppPreferences flag and then passes its text to createLogFile.
 * createLogFile builds the entry, appends it to the file and asks the media scanner to index the
 * folder and the file. Errors while logging go to Logcat and are not thrown.
 */
package br.linx.dmscore.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Log

import br.linx.dmscore.AppPreferences
import br.linx.dmscore.interceptors.FileLoggingInterceptor
import br.linx.dmscore.util.extensions.StringUtil.log

import com.microsoft.appcenter.crashes.Crashes

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

object IOUtilities {

  /**
   * Sets the size in bytes of both the BufferedOutputStream wrapper and the chunk array in copy.
   */
  private var IO_BUFFER_SIZE = 4096
  private var NOME_WARNING_LOG = "warning_log.txt"
  private var NOME_CRASH_LOG = "crash_log.txt"

  /**
   * Closes both streams in the finally block, including the caller's input, so the caller cannot
   * reuse it. The flush pushes bytes still held in the buffered wrapper into baos; without it the
   * tail of the data would be missing. A null input gives an empty array.
   */
  @Throws(IOException::class)
  @JvmStatic
  fun toByteArray(input: InputStream?): ByteArray {
    var output: OutputStream? = null
    try {
      val baos = ByteArrayOutputStream()
      output = BufferedOutputStream(baos, IO_BUFFER_SIZE)
      copy(input, output)
      output.flush()
      return baos.toByteArray()
    } finally {
      input?.close()
      output?.close()
    }
  }

  /**
   * Copies in chunks of up to 4096 bytes until read returns -1. A null input writes nothing.
   */
  @Throws(IOException::class)
  private fun copy(input: InputStream?, out: OutputStream) {
    val b = ByteArray(IO_BUFFER_SIZE)
    var read = 0
    // apply stores the count in read while the comparison still sees it, so each write uses
    // exactly the bytes of this chunk.
    while (null != input && input.read(b).apply { read = this } != -1) {
      out.write(b, 0, read)
    }
  }

  @Throws(IOException::class)
  @JvmStatic
  fun readString(byteArray: ByteArray?): String? {
    return byteArray?.let { String(it, FileLoggingInterceptor.UTF8) }
  }


  @JvmStatic
  fun logger(context: Context?, conteudo: String?) {
    if(AppPreferences.report_log == true){
      createLogFile(context, conteudo, FileLoggingInterceptor.NOME_ARQUIVO_LOG)
    }
  }

  /**
   * Reports to Crashes on every call, even when warning_log is off. The file entry holds only the
   * cause and the stack trace array.
   */
  @JvmStatic
  fun logException(context: Context?, e: Exception) {
    Crashes.trackError(e)
    if(AppPreferences.warning_log == true){
      this.createLogFile(context, """
     ${e.cause}
     ${e.stackTrace.contentToString()}
     """.trimIndent(), NOME_WARNING_LOG)
    }
  }

  @JvmStatic
  fun logCrash(context: Context?, conteudo: String?){
    if(AppPreferences.failure_log == true){
      createLogFile(context, conteudo, NOME_CRASH_LOG)
    }
  }

  /**
   * Appends an entry made of the separator, CRLF, the current time in FORMATO_DATA_ARQUIVO_LOG,
   * CRLF, the content and two CRLFs. A null content is written as the text "null".
   */
  @JvmStatic
  private fun createLogFile(context: Context?, conteudo: String?, nomeLogFile: String) {

    val storageWritable = isExternalStorageWritable()
    val externalStorageReadable = isExternalStorageReadable()

    try {

      // Both checks pass only when the state is MEDIA_MOUNTED, so read-only storage skips writing.
      if (storageWritable && externalStorageReadable) {

        val pasta = File(Environment.getExternalStorageDirectory(), FileLoggingInterceptor.NOME_PASTA_ARQUIVO_LOG)
        if (!pasta.exists()) {
          if (!pasta.mkdirs()) {
            Log.e("LOG", "Não foi possível criar o diretório BravosMobile para armazenamento de log")
            return
          }
        }

        val arquivo = File(pasta, nomeLogFile)

        val agora = Date()
        val formatterData = SimpleDateFormat(FileLoggingInterceptor.FORMATO_DATA_ARQUIVO_LOG)


        val log = FileLoggingInterceptor.SEPARADOR_ARQUIVO_LOG + FileLoggingInterceptor.CRLF +
                formatterData.format(agora) +
                FileLoggingInterceptor.CRLF + conteudo + FileLoggingInterceptor.CRLF + FileLoggingInterceptor.CRLF

        // The true flag appends, so earlier entries are kept. The string is encoded as UTF-8.
        FileOutputStream(arquivo, true).use { fos -> fos.write(log.toByteArray()) }

        MediaScannerConnection.scanFile(context, arrayOf(pasta.toString(), arquivo.toString()), null, null)

      } else {

        Log.e("LOG", "Armazenamento externo do dispositivo não disponível para escrita e/ou leitura")

      }

    } catch (e: IOException) {
      Log.e("LOG", "IOExcpetion: " + e.message)
    }
  }

  private fun isExternalStorageWritable(): Boolean {
    return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
  }

  private fun isExternalStorageReadable(): Boolean {
    val externalStorageState = Environment.getExternalStorageState()
    return Environment.MEDIA_MOUNTED == externalStorageState || Environment.MEDIA_MOUNTED_READ_ONLY == externalStorageState
  }

  @JvmStatic
  @Throws(FileNotFoundException ::class, IOException::class)
  fun writeBitmap(filePath: String, bitmap: Bitmap, block: () -> Unit = {}) {
    writeBitmap(File(filePath), bitmap, block)
  }

  //PNG: lossless, maintains alpha channel, ignores the given quality
  @JvmStatic
  @Throws(IOException::class)
  private fun writeBitmap(file: File, bitmap: Bitmap, block: () -> Unit = {}) {
    // Creates missing parent folders and the file first. An existing file is overwritten, not
    // appended. block runs only after the stream is closed, and not at all if writing throws.
    if (!file.exists()) {
      createDiretoryAndFile(file) { file.createNewFile() }
    }
    FileOutputStream(file).use { out ->
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
      out.flush()
    }
    block()
  }


  /**
   * Makes missing parent folders before running create; the caller decides what create does.
   */
  private fun createDiretoryAndFile(filePath: File, create: () -> Unit) {
    if (!filePath.exists()) {
      if(filePath.parentFile != null && !filePath.parentFile!!.exists()){
        filePath.parentFile!!.mkdirs()
      }
    }

    create()
  }

  @JvmStatic
  fun String.toFile(): File? {
    return try {
      File(this)
    } catch (e: NullPointerException){
      null
    }
  }

  @JvmStatic
  fun File.deleteIfCan() {
    try {
      delete()
    } catch (e: SecurityException) {
      e.message?.let { mensagem -> mensagem.log() }
    }
  }

}
