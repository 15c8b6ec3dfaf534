package linx.lib.util.net;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP access to the server.
 */
public class HttpRequest {

    static final int TIMEOUT = 30000;

    /**
     * GET the URL; the answer's body, or IOException when the server answers an error status.
     */
    public static InputStream get(Context context, URL url) throws IOException {
        if (url == null) {
            throw new IOException("URL não informada.");
        }
        HttpURLConnection conexao = (HttpURLConnection) url.openConnection();
        conexao.setConnectTimeout(TIMEOUT);
        conexao.setReadTimeout(TIMEOUT);
        int status = conexao.getResponseCode();
        if (status >= 400) {
            conexao.disconnect();
            throw new IOException("HTTP " + status + " em " + url);
        }
        return new BufferedInputStream(conexao.getInputStream());
    }

    /**
     * Records a communication error in the log.
     */
    public static void setaLDMException(Context context, Exception e) {
        Log.e(HttpRequest.class.getName(), "Erro de comunicação", e);
    }

    public static String lerTexto(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream saida = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                saida.write(buffer, 0, lidos);
            }
            return new String(saida.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
