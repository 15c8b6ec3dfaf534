package linx.lib.util;

import android.app.FragmentManager;
import android.util.Log;

import linx.lib.util.ui.DialogHelper;

/**
 * Logs an error and shows its message in an OK dialog. A null exception or message still shows
 * a dialog.
 */
public class ErrorHandler {

    public static void handle(FragmentManager fragmentManager, Exception e) {
        mostrar(fragmentManager, "Erro", e);
    }

    public static void handleOk(FragmentManager fragmentManager, Exception e) {
        mostrar(fragmentManager, "Atenção", e);
    }

    private static void mostrar(FragmentManager fragmentManager, String titulo, Exception e) {
        Log.e(ErrorHandler.class.getName(), "Erro tratado", e);
        if (fragmentManager != null) {
            DialogHelper.showOkDialog(fragmentManager, titulo, mensagem(e), null);
        }
    }

    private static String mensagem(Exception e) {
        if (e == null) {
            return "Ocorreu um erro inesperado.";
        }
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
