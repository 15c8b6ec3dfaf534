/*
 * Sorts files into MediaEnum kinds by extension, maps file names to MIME types, strips paths and
 * extensions from names, checks free device memory and decodes Base64 text into bitmaps.
 * getTypeByExtension normalizes the extension and then tries the image, video and audio lists in
 * that order, so the first match wins. The Base64 helpers hand the decoded bitmap, or null, to a
 * callback or to an ImageView. The ImageView falls back to a default resource.
 */
package br.linx.dmscore.util

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Base64
import android.widget.ImageView

import java.util.Locale

class MediaUtil {

  companion object {
    private val SUPPORTED_IMAGE: Array<out String> = arrayOf("bmp", "gif", "jpg", "jpeg", "png", "webp")
    private val API_26_SUPPORTED_IMAGE = arrayOf("heic", "heif")
    private val SUPPORTED_VIDEO = arrayOf("3gp", "mp4", "ts", "aac", "webm", "mkv")
    private val SUPPORTED_AUDIO = arrayOf("3gp", "mp4", "m4a", "aac", "flac", "gsm", "mid", "xmf", "mxmf", "rtttl", "rtx", "ota", "imy", "mp3", "mkv", "wav", "ogg")

    /**
     * Example: ".JPG " loses every dot, becomes "jpg " and then "jpg", and returns Image.
     * Extensions in both the video and audio lists, such as "mp4", "mkv", "3gp" and "aac", return
     * Video because isVideo is checked first.
     */
    @JvmStatic
    fun getTypeByExtension(extension: String): MediaEnum {
      val ext = extension.replace(".", "", true).lowercase(Locale.getDefault()).trim()

      when {
        ext.isBlank() -> return MediaEnum.Unknown
        isImage(ext) -> return MediaEnum.Image
        isVideo(ext) -> return MediaEnum.Video
        isAudio(ext) -> return MediaEnum.Audio
        else -> return MediaEnum.NotSupported
      }
    }


    fun getExtension(path: String) = path.substringAfterLast('.', "")

    /**
     * Matches the extension case-sensitively, so "a.JPG" and a name with no dot both give
     * "text/plain".
     */
    fun getTipoArquivo(nomeArquivo: String) = when (getExtension(nomeArquivo)) {
      "" -> "text/plain"
      "pdf" -> "application/pdf"
      "jpg" -> "image/jpeg"
      else -> "text/plain"
    }


    /**
     * Example: "a/b|c.d.jpg" becomes "b|c.d.jpg", then "c.d.jpg", then "c", since everything from
     * the first dot on is dropped.
     */
    @JvmStatic
    fun getNomeArquivo(caminho: String): String {
      var nome = caminho

      if (caminho.contains("/")) {
        nome = nome.substring(caminho.lastIndexOf("/") + 1)
      }

      if (caminho.contains("|")) {
        nome = nome.substring(nome.lastIndexOf("|") + 1)
      }

      if (nome.contains(".")) {
        nome = nome.substringBefore(".")
      }

      return nome
    }


    @JvmStatic
    private fun isImage(extension: String): Boolean {
      return if(SUPPORTED_IMAGE.contains(extension)){
        true
      } else {
        // heic and heif count as images only on API 26 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          return API_26_SUPPORTED_IMAGE.contains(extension)
        } else {
          false
        }
      }
    }

    @JvmStatic
    private fun isVideo(extension: String): Boolean {
      return SUPPORTED_VIDEO.contains(extension)
    }

    @JvmStatic
    private fun isAudio(extension: String): Boolean {
      return SUPPORTED_AUDIO.contains(extension)
    }


    @JvmStatic
    fun isLowMemory(context: Context): Boolean {
      val memoryInfo = ActivityManager.MemoryInfo()
      val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

      activityManager.getMemoryInfo(memoryInfo)

      // Divides bytes by 2^20 to get MiB. For example, 1,500,000,000 bytes gives 1430, which is
      // under 2048, so the device counts as low on memory.
      val availableMb = memoryInfo.availMem / 0x100000L
      return availableMb < 2048
    }

    @JvmStatic
    fun convertToBitMap(base64: String?): Bitmap? {
      // Any exception, including bad Base64, gives null. BitmapFactory also returns null for bytes
      // it cannot decode.
      return try {
        val decodedString: ByteArray = Base64.decode(base64, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
      } catch (e: Exception) {
        null
      }
    }

    /**
     * A null or blank string shows the default resource without decoding.
     */
    @JvmStatic
    fun String?.toImageByBase64(imageView: ImageView, imageResDefault: Int){
      if(this.isNullOrBlank()){
        imageView.setImageResource(imageResDefault)
        return
      }

      this.toImageByBase64 {
        if (it != null) {
          imageView.setImageBitmap(it)
        } else {
          imageView.setImageResource(imageResDefault)
        }
      }
    }

    /**
     * Runs the callback synchronously, once. It gets null when the text is not valid Base64 or the
     * bytes are not an image.
     */
    @JvmStatic
    fun String.toImageByBase64(bitmapCallback: (bitmap: Bitmap?) -> Unit) {
      try {
        val bytes = Base64.decode(this, Base64.DEFAULT)
        bitmapCallback(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
      } catch (e: IllegalArgumentException){
        e.printStackTrace()
        bitmapCallback(null)
      }
    }

  }

}
