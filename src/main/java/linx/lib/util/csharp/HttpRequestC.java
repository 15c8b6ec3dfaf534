/*
 * Runs one HTTP request on an AsyncTask background thread from string parameters: URL, method and
 * an optional JSON body. It reports to an HttpRequestEventResponse on the UI thread, sending the
 * text of a 2xx body to onEventSuccess and calling onEventFailed otherwise. Exceptions and non-2xx
 * statuses both become a null result, so the callback cannot tell them apart.
 */
package linx.lib.util.csharp;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import linx.lib.util.net.HttpRequest;

/**
 * Raw HTTP call in the background: execute(url, method, body). A 2xx answer goes to
 * onEventSuccess with its body; anything else to onEventFailed.
 */
public class HttpRequestC extends AsyncTask<String, Void, String> {

    private final Activity activity;
    private final HttpRequestEventResponse response;

    public HttpRequestC(Activity activity, HttpRequestEventResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conexao = null;
        try {
            conexao = (HttpURLConnection) new URL(params[0]).openConnection();
            conexao.setRequestMethod(params[1]);
            conexao.setConnectTimeout(30000);
            conexao.setReadTimeout(30000);
            // With only two parameters, or a null third one, nothing is written and the request
            // goes out without a Content-Type.
            if (params.length > 2 && params[2] != null) {
                conexao.setDoOutput(true);
                conexao.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conexao.getOutputStream();
                out.write(params[2].getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = conexao.getResponseCode();
            if (status < 200 || status >= 300) {
                return null;
            }
            return HttpRequest.lerTexto(conexao.getInputStream());
        } catch (IOException | RuntimeException e) {
            Log.e(HttpRequestC.class.getName(), "Erro na chamada " + params[0], e);
            return null;
        } finally {
            // disconnect runs on every path, including the early null return, and only after the
            // body has been read into a String.
            if (conexao != null) {
                conexao.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            response.onEventSuccess(result);
        } else {
            response.onEventFailed();
        }
    }
}
