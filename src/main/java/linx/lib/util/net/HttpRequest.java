package linx.lib.util.net;

import android.content.Context;
import android.util.Log;

import br.linx.dmscore.util.IOUtilities;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

    /**
     * The whole stream as UTF-8 text, closed after; null when there is no stream.
     */
    public static String lerTexto(InputStream in) throws IOException {
        return in == null ? null : IOUtilities.readString(IOUtilities.toByteArray(in));
    }
}
