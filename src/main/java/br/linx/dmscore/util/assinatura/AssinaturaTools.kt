package br.linx.dmscore.util.assinatura

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.widget.Button
import android.widget.Toast

import com.example.hondamobile.R

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Opens the signature pad. "Gravar" writes the drawing as a JPEG to the config's file, closes the
 * pad and calls back with GRAVA; "Limpar" erases it and calls back with LIMPA. The saved file of
 * each signature type is then read back with file, uriFromPath and fileToBase64.
 */
class AssinaturaTools(private val context: Context) {

  private val gravadas = HashMap<TypeAssinatura, AssinaturaConfig>()
  private var assinaturaView: AssinaturaView? = null

  fun openAssinatura(config: AssinaturaConfig, onClick: (AssinaturaConfig, AssinaturaTools, AssinaturaClick) -> Unit): AssinaturaTools {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.assinatura_dialog)
    dialog.setTitle(R.string.assinatura_titulo)
    val view = dialog.findViewById<AssinaturaView>(R.id.av_assinatura)!!
    assinaturaView = view

    dialog.findViewById<Button>(R.id.bt_assinatura_limpar)!!.setOnClickListener {
      view.limpar()
      onClick(config, this, AssinaturaClick.LIMPA)
    }
    dialog.findViewById<Button>(R.id.bt_assinatura_gravar)!!.setOnClickListener {
      try {
        gravar(view.toBitmap(), File(config.pathFile))
        gravadas[config.idTypeAssinatura] = config
        dialog.dismiss()
        onClick(config, this, AssinaturaClick.GRAVA)
      } catch (e: IOException) {
        Toast.makeText(context, context.getString(R.string.assinatura_erro_gravar, e.message), Toast.LENGTH_LONG).show()
      }
    }
    dialog.show()
    return this
  }

  /** Erases the drawing on the pad last opened. */
  fun clear() {
    assinaturaView?.limpar()
  }

  /** The file last saved for the type. */
  fun file(type: TypeAssinatura): File =
      File(gravadas[type]?.pathFile ?: throw FileNotFoundException("Assinatura $type não gravada"))

  fun uriFromPath(type: TypeAssinatura): Uri = Uri.fromFile(file(type))

  @Throws(IOException::class)
  fun fileToBase64(type: TypeAssinatura): String = Base64.encodeToString(file(type).readBytes(), Base64.NO_WRAP)

  @Throws(IOException::class)
  private fun gravar(bitmap: Bitmap, destino: File) {
    val pasta = destino.parentFile
    if (pasta != null && !pasta.exists() && !pasta.mkdirs()) {
      throw IOException("Não foi possível criar $pasta")
    }
    FileOutputStream(destino).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
  }
}
