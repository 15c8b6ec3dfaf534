/*
 * Turns text or a bitmap into single-line Base64 strings using android.util.Base64. For a bitmap,
 * it first compresses the image into an in-memory buffer in the requested format and quality, then
 * encodes those compressed bytes. The one-argument overload always uses PNG, where the quality
 * value is ignored.
 */
package br.linx.dmscore.util

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

class Base64Utils {

    companion object {

        @JvmStatic
        fun encode(text: String): String {
            // Kotlin's toByteArray defaults to UTF-8.
            // NO_WRAP keeps the output on one line with no line breaks.
            return Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
        }

        @JvmStatic
        fun encodeBitmap(b: Bitmap, format: Bitmap.CompressFormat, quality: Int = 100): String {
            val bos = ByteArrayOutputStream()
            // compress writes the encoded image bytes into bos, and bos grows as needed.
            b.compress(format, quality, bos)
            var bytes = bos.toByteArray()
            bytes = Base64.encode(bytes, Base64.NO_WRAP)
            // Base64 output is pure ASCII, so reading these bytes as UTF-8 yields exactly the
            // encoded characters.
            return String(bytes, Charset.forName("UTF8"))
        }

        @JvmStatic
        fun encodeBitmap(bitmap: Bitmap): String {
            return encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 100)
        }

    }
}
