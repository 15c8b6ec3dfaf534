package br.linx.dmscore.views.pdf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.print.PrintManager
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.linx.dmscore.util.print.PrintPdfAdapter
import com.example.hondamobile.R

import java.io.File
import java.io.IOException

/**
 * The app's PDF viewer: shows every page of the file it is given, one under the other, under the
 * given title. Its print item hands the file to the print manager under that title as the job name.
 */
class VisualizarPdfActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    title = intent.getStringExtra(EXTRA_TITULO)

    val paginas = LinearLayout(this)
    paginas.orientation = LinearLayout.VERTICAL
    val scroll = ScrollView(this)
    scroll.addView(paginas)
    setContentView(scroll)

    try {
      mostrarPaginas(File(intent.getStringExtra(EXTRA_ARQUIVO)!!), paginas)
    } catch (e: IOException) {
      Toast.makeText(this, "Não foi possível abrir o PDF: ${e.message}", Toast.LENGTH_LONG).show()
      finish()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.action_bar_visualizar_pdf, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId != R.id.imprimir_actbar) return super.onOptionsItemSelected(item)
    val arquivo = File(intent.getStringExtra(EXTRA_ARQUIVO)!!)
    val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
    printManager.print(intent.getStringExtra(EXTRA_TITULO)!!, PrintPdfAdapter(arquivo, arquivo.name) {}, null)
    return true
  }

  @Throws(IOException::class)
  private fun mostrarPaginas(arquivo: File, paginas: LinearLayout) {
    // Pages are drawn at the screen's density (PDF sizes are in points, 72 per inch).
    val escala = resources.displayMetrics.densityDpi / 72f
    ParcelFileDescriptor.open(arquivo, ParcelFileDescriptor.MODE_READ_ONLY).use { descritor ->
      PdfRenderer(descritor).use { renderer ->
        for (i in 0 until renderer.pageCount) {
          renderer.openPage(i).use { pagina ->
            val bitmap = Bitmap.createBitmap((pagina.width * escala).toInt(), (pagina.height * escala).toInt(), Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            pagina.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            val imagem = ImageView(this)
            imagem.adjustViewBounds = true
            imagem.setImageBitmap(bitmap)
            paginas.addView(imagem)
          }
        }
      }
    }
  }

  companion object {
    const val EXTRA_ARQUIVO = "arquivo"
    const val EXTRA_TITULO = "titulo"

    /**
     * Builds the Intent that opens the viewer on the PDF file and hands it to start. The path is
     * where the file was saved; the file itself is what is shown.
     */
    @JvmStatic
    fun createActivity(activity: Activity, pdf: File, title: String, path: String, start: (Intent) -> Unit) {
      val intent = Intent(activity, VisualizarPdfActivity::class.java)
      intent.putExtra(EXTRA_ARQUIVO, pdf.absolutePath)
      intent.putExtra(EXTRA_TITULO, title)
      start(intent)
    }
  }
}
