/*
 * Shows Android dialogs and keeps track of some of them in a private map keyed by requestId. The
 * progress dialogs and the callback confirm dialog first dismiss any dialog under their id, then
 * store the new one once it is shown. As a result each id holds at most one tracked dialog, and
 * dismissProgressDialog closes and forgets it. Every id parameter defaults to the empty string, so
 * callers that leave it out share a single slot. The plain confirm, question and search dialogs
 * are never stored, and every failure while showing is passed to DMSErrorHandler.Crash instead of
 * being thrown.
 */
package br.linx.dmscore.util

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import java.util.function.Consumer

class DMSDialogHelper {

    companion object {
        const val DEFAULT_MESSAGE = "Aguarde. Processando..."

        @JvmStatic
        fun showProgressDialog(context: Context?, msg: String = DEFAULT_MESSAGE, title: String = "Carregando.", requestId: String = "") {
            if (context == null) return

            // limpa qualquer dialog que ja tenha sido iniciado
            dismissProgressDialog(requestId)

            // Back and outside taps cannot close it. Only the Fechar button does, and that button
            // also clears the map entry.
            val dialog = ProgressDialog(context)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setButton("Fechar", DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss(); removeDialogList(requestId) })
            dialog.setMessage(msg)
            dialog.setTitle(title)

            try {
                dialog.show()

                // The dialog is stored only after show succeeds. If show throws, the old entry for
                // this id is already gone and nothing replaces it.
                shownProgressDialogs[requestId] = dialog

            } catch (e: Exception) {
                DMSErrorHandler.Crash(e)
            }
        }

        /**
         * This dialog has no button and cannot be cancelled, so it closes only when code dismisses
         * it, normally through dismissProgressDialog with the same id. The identity check in its
         * listener covers two cases. If a second dialog was later shown under the same id, the
         * first dialog's posted listener finds the second in the map and leaves it open. If
         * dismissProgressDialog closed it, the entry is already removed by the time the listener
         * runs, so the listener does not repeat the dismiss.
         */
        @JvmStatic
        fun showProgressDialogNotClose(context: Context?, msg: String = DEFAULT_MESSAGE, title: String = "Carregando.", requestId: String = "", dismiss: () -> Unit = {}) {
            if (context == null) return

            // limpa qualquer dialog que ja tenha sido iniciado
            dismissProgressDialog(requestId)

            val dialog = ProgressDialog(context)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setMessage(msg)
            dialog.setTitle(title)
            // This runs on every close, including closes from dismissProgressDialog, posted after
            // the close. The map entry is cleared here only while it still holds this dialog.
            dialog.setOnDismissListener {
                // chama a callback
                dismiss()
                // dispensa o dialog
                if (shownProgressDialogs[requestId] === dialog) dismissProgressDialog(requestId)
            }

            try {
                dialog.show()

                // Saving the entry here lets the later dismissProgressDialog(requestId) call find
                // this dialog.
                shownProgressDialogs[requestId] = dialog

            } catch (e: Exception) {
                DMSErrorHandler.Crash(e)
            }
        }

        /**
         * Dismisses and then forgets the dialog under requestId. When there is no entry, the ?.
         * call skips dismiss and the remove does nothing. It is also called before each tracked
         * show, and it closes callback confirm dialogs as well as progress dialogs.
         */
        @JvmStatic
        fun dismissProgressDialog(requestId: String = "") {
            try {
                shownProgressDialogs[requestId]?.dismiss()

                removeDialogList(requestId)
            } catch (e: Exception) {
                DMSErrorHandler.Crash(e)
            }
        }

        @JvmStatic
        fun showConfirmDialog(context: Context?, msg: String, title: String = "Atenção!") {
            if (context == null) return

            val dialog = AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton("Ok", null)
                    .create()

            try {
                dialog.show()
            } catch (e: Exception) {
                DMSErrorHandler.Crash(e)
            }
        }

        @JvmStatic
        fun showConfirmDialogWithCallback(context: Context?, msg: String, title: String = "Atenção!", requestId: String = "", callback: () -> Unit = {}) {
            if (context == null) return

            // limpa qualquer dialog que ja tenha sido iniciado
            dismissProgressDialog(requestId)

            val dialog = AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton("Ok") { _, _ ->
                        // dispensa o dialog
                        dismissProgressDialog(requestId)
                        // chama a callback
                        callback()
                    }
                    .create()

            try {
                dialog.show()

                // Stored in the progress map, so dismissProgressDialog with this id also closes
                // it. An existing entry under the same id was dismissed above.
                shownProgressDialogs[requestId] = dialog

            } catch (e: Exception) {
                DMSErrorHandler.Crash(e)
            }
        }

        @JvmStatic
        fun showQuestionDialog(context: Context?, msg: String, funcaoPositiva: Consumer<Boolean>, funcaoNegativa: Consumer<Boolean>? = null, title: String = "Atenção!") {
            if (context == null) return

            // Sim passes true to funcaoPositiva, and Não passes false to whichever consumer
            // applies. Closing by Back invokes neither consumer.
            val dialog = AlertDialog.Builder(context).setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton("Sim") { _, _ -> funcaoPositiva.accept(true) }
                    .setNegativeButton("Não") { _, _ ->
                        // sem funcao negativa, a positiva recebe a resposta
                        if (funcaoNegativa != null) {
                            funcaoNegativa.accept(false)
                        } else {
                            funcaoPositiva.accept(false)
                        }
                    }
                    .create()

            try {
                dialog.show()
            } catch (e: Exception) {
                DMSErrorHandler.Crash(e)
            }


        }

        @JvmStatic
        fun showSearchPgs(context: Context?, layout: View): AlertDialog? {
            if (context == null) return null

            val dialog = AlertDialog.Builder(context)
                    .setView(layout)
                    .setPositiveButton("Ok", null)
                    .setCancelable(false)
                    .create()

            return try {
                dialog.show()
                dialog
            } catch (e: Exception) {
                DMSErrorHandler.Crash(e)
                null
            }
        }

        @JvmStatic
        fun executar(consumer: Consumer<Boolean>, value: Boolean) {
            consumer.accept(value)
        }

        /**
         * The values are typed AlertDialog, which ProgressDialog extends, so both kinds of dialog
         * share one map. The map is never cleared as a whole.
         */
        private val shownProgressDialogs = mutableMapOf<String, AlertDialog>()

        /**
         * Only removes the entry and does not dismiss the dialog, so callers must close it first.
         */
        private fun removeDialogList(requestId: String) {
            shownProgressDialogs.remove(requestId)

        }
    }
}
