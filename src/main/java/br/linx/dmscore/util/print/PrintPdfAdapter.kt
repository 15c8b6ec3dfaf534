/*
 * Hands an existing PDF file to the Android print framework without laying it out again. onLayout
 * reports one document whose layout has changed, unless the job was cancelled. onWrite copies the
 * file's bytes into the destination the framework gives. The end of the job is passed to the
 * onFinished Runnable.
 */
package br.linx.dmscore.util.print

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Hands a PDF file to the print framework as it is; onFinished runs when the print job ends.
 */
class PrintPdfAdapter(private val file: File, private val jobName: String, private val onFinished: Runnable) : PrintDocumentAdapter() {

  override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?, cancellationSignal: CancellationSignal?,
                        callback: LayoutResultCallback, extras: Bundle?) {
    if (cancellationSignal?.isCanceled == true) {
      callback.onLayoutCancelled()
      return
    }
    // The page count is not set. Passing true tells the framework the layout changed, so it asks
    // for a write.
    callback.onLayoutFinished(PrintDocumentInfo.Builder(jobName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true)
  }

  /**
   * The requested page ranges are ignored: the whole file is written and reported as ALL_PAGES.
   */
  override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal?,
                       callback: WriteResultCallback) {
    try {
      file.inputStream().use { entrada -> FileOutputStream(destination.fileDescriptor).use { entrada.copyTo(it) } }
      // Cancellation is checked only after the full copy.
      if (cancellationSignal?.isCanceled == true) {
        callback.onWriteCancelled()
      } else {
        callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
      }
    } catch (e: IOException) {
      // The message may be null.
      callback.onWriteFailed(e.message)
    }
  }

  override fun onFinish() {
    onFinished.run()
  }
}
