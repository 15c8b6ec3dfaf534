package br.linx.dmscore.util.assinatura

import android.os.Environment

import java.io.File

/**
 * One signature pad: the image is written to pathFile, which is the folder under external
 * storage plus fileName.
 */
data class AssinaturaConfig(
    val idTypeAssinatura: TypeAssinatura,
    val pasta: String,
    val fileName: String
) {
  val pathFile: String
    get() = File(File(Environment.getExternalStorageDirectory(), pasta), fileName).path
}
