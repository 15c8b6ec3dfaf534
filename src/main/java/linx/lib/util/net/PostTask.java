/*
 * Posts a JSON text to an operation's URL on an AsyncTask. onPreExecute shows a progress dialog
 * when a message was given. doInBackground sends the request and records the outcome in sucesso
 * and erro. onPostExecute dismisses the dialog, shows erro while the activity is alive, and then
 * calls the listener. sucesso and erro are written on the background thread and read on the UI
 * thread, and AsyncTask orders these two steps. An instance can be executed only once.
 */
package linx.lib.util.net;

import android.app.Activity;
import android.os.AsyncTask;

import linx.lib.util.ErrorHandler;
import linx.lib.util.ui.DialogHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a JSON text to an operation's URL in the background, with an optional progress dialog,
 * and hands the answer to the listener on the UI thread. A failed request is also shown in an
 * error dialog.
 */
public class PostTask extends AsyncTask<Void, Void, String> {

    private final Activity activity;
    private final OnPostTaskListener listener;
    private final String json;
    private final Service.Operation operation;
    private final String mensagemProgresso;
    private boolean sucesso;
    /**
     * Set by doInBackground for a transport failure or a non-2xx status, and left null after a 2xx
     * answer is read.
     */
    private IOException erro;

    public PostTask(Activity activity, OnPostTaskListener listener, String json, Service.Operation operation) {
        this(activity, listener, json, operation, null);
    }

    public PostTask(Activity activity, OnPostTaskListener listener, String json, Service.Operation operation, String mensagemProgresso) {
        this.activity = activity;
        this.listener = listener;
        this.json = json;
        this.operation = operation;
        this.mensagemProgresso = mensagemProgresso;
    }

    @Override
    protected void onPreExecute() {
        if (mensagemProgresso != null) {
            DialogHelper.showProgressDialog(activity.getFragmentManager(), mensagemProgresso);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conexao = null;
        try {
            conexao = (HttpURLConnection) new URL(NetworkHelper.url(activity, operation)).openConnection();
            conexao.setConnectTimeout(HttpRequest.TIMEOUT);
            conexao.setReadTimeout(HttpRequest.TIMEOUT);
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            conexao.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A null json is sent as an empty body; the write still happens.
            byte[] corpo = (json == null ? "" : json).getBytes(StandardCharsets.UTF_8);
            OutputStream out = conexao.getOutputStream();
            out.write(corpo);
            out.close();
            int status = conexao.getResponseCode();
            sucesso = status >= 200 && status < 300;
            // An error answer's body comes from getErrorStream, which can be null; lerTexto then
            // returns null instead of throwing.
            String resposta = HttpRequest.lerTexto(sucesso ? conexao.getInputStream() : conexao.getErrorStream());
            if (!sucesso) {
                // Example: status 500 with an empty body gives the message "HTTP 500"; with a
                // body, the server's text becomes the message.
                erro = new IOException(resposta == null || resposta.isEmpty() ? "HTTP " + status : resposta);
            }
            return resposta;
        } catch (IOException | RuntimeException e) {
            // Runtime failures are wrapped so that erro always holds an IOException.
            erro = e instanceof IOException ? (IOException) e : new IOException(e);
            HttpRequest.setaLDMException(activity, erro);
            return null;
        } finally {
            if (conexao != null) {
                conexao.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String resposta) {
        if (mensagemProgresso != null) {
            DialogHelper.dismissProgressDialog(activity.getFragmentManager());
        }
        // The error dialog is skipped when the activity is finishing or destroyed, but the
        // listener below is called in every case.
        if (erro != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ErrorHandler.handle(activity.getFragmentManager(), erro);
        }
        listener.onTaskFinished(resposta, json, operation, sucesso);
    }
}
