/*
 * Builds operation URLs from the saved base URL and runs the connection test.
 * checkServerConnection shows a progress dialog and does the GET on a new thread. It then posts
 * the outcome back through a main-looper Handler, which dismisses the progress dialog and shows
 * either a success dialog or an error dialog.
 */
package linx.lib.util.net;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import linx.lib.model.general.Resposta;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * URLs of the server's operations, and the connection test of the settings screen.
 */
public class NetworkHelper {

    public static String url(Context context, Service.Operation operation) {
        return PreferenceHelper.getBaseUrl(context) + Service.LINX_DMS_MOBILE + operation.name();
    }

    /**
     * GETs the service's status page off the UI thread and shows the outcome in a dialog.
     */
    public static void checkServerConnection(final FragmentManager fragmentManager, final Context context, final Service service) {
        DialogHelper.showProgressDialog(fragmentManager, "Testando conexão...");
        final Handler principal = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception erro = null;
                try {
                    InputStream in = HttpRequest.get(context, new URL(PreferenceHelper.getBaseUrl(context) + service));
                    String texto = HttpRequest.lerTexto(in);
                    // Only a body starting with "{" is parsed as a Resposta and checked with isOk.
                    // Any other text, such as a plain status page, counts as success. Malformed
                    // JSON throws JSONException, which is caught below as a failure.
                    if (texto.trim().startsWith("{") && !new Resposta(new JSONObject(texto)).isOk()) {
                        erro = new IOException("O servidor respondeu com erro.");
                    }
                } catch (IOException | JSONException | RuntimeException e) {
                    HttpRequest.setaLDMException(context, e);
                    erro = e;
                }
                // A final copy is needed because the inner Runnable can only capture final or
                // effectively final locals.
                final Exception resultado = erro;
                principal.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.dismissProgressDialog(fragmentManager);
                        if (resultado == null) {
                            DialogHelper.showOkDialog(fragmentManager, null, "OK: Conexão realizada com sucesso.", null);
                        } else {
                            ErrorHandler.handle(fragmentManager, new IOException("Falha na conexão com o servidor: "
                                    + resultado.getMessage(), resultado));
                        }
                    }
                });
            }
        }).start();
    }
}
