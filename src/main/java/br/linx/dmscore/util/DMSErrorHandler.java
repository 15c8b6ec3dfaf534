/*
 * Reports errors to App Center crash tracking and turns failed Retrofit responses into readable
 * messages. The constructor starts App Center, and setInfo stores branch and user fields in static
 * state that Crash attaches as properties to every tracked error, so setInfo should run before
 * errors are reported. handleRequestError chains the pieces: CheckErrorResponse(Object) converts
 * the throwable, building HTTP messages from the response, then the result is tracked and shown in
 * a dialog.
 */
package br.linx.dmscore.util;

import android.app.Application;
import android.content.Context;

import br.linx.dmscore.model.mensagemerro.DetalhesErroModel;
import br.linx.dmscore.util.exceptions.Linx412Exception;

import com.google.gson.Gson;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import retrofit2.HttpException;
import retrofit2.Response;

public class DMSErrorHandler {
    private static String codigoFilial;
    private static String nomeFilial;
    private static String bandeira;
    private static String codigoUsuario;
    private static String nomeUsuario;

    public DMSErrorHandler(Application application, String APP_SECRET){
        // Start is skipped when App Center is already configured, so building a second handler
        // does not start it again.
        if(!AppCenter.isConfigured()){
            AppCenter.start(application, APP_SECRET,
                    Analytics.class, Crashes.class);

            Crashes.setEnabled(true);
        }
    }

    public static void setInfo(String _codigoFilial, String _nomeFilial, String _bandeira, String _codigoUsuario, String _nomeUsuario){
        codigoFilial = _codigoFilial;
        nomeFilial = _nomeFilial;
        bandeira = _bandeira;
        codigoUsuario = _codigoUsuario;
        nomeUsuario = _nomeUsuario;
        // The user id changes only when both names are present, e.g. "F1" and "U1" give "F1 - U1";
        // otherwise any earlier id stays.
        if(nomeFilial != null && nomeUsuario != null)
            AppCenter.setUserId( nomeFilial +" - " + nomeUsuario);
    }

    public static void Crash(Exception e){
        // Double-brace initialisation builds an anonymous HashMap; null fields are left out rather
        // than stored as null values.
        Map<String,String> options = new HashMap<String,String>(){{
            put("handled", "no");
            if(codigoFilial != null)
                put("Codigo Filial", codigoFilial);

            if(nomeFilial != null)
                put("Nome Filial", nomeFilial);

            if (bandeira != null)
                put("Bandeira", bandeira);

            if(codigoUsuario != null)
                put("Codigo Usuario", codigoUsuario);

            if (nomeUsuario != null)
                put("Nome Usuario", nomeUsuario);
        }};
        Crashes.trackError(e, options, null);
    }

    public static String CheckErrorResponse(Response response) {
        // Only 200 and 202 count as success and yield null; any other code, including other 2xx,
        // produces a message.
        if (response.code() == 200 || response.code() == 202) return null;

        StringBuilder stringBuilder = new StringBuilder();
        // For 412 the prefix is omitted, so the message holds only the server's text.
        if(response.code() != 412)
            stringBuilder.append("Servidor retornou o erro ").append(response.code());

        if (response.body() != null || response.errorBody() != null) {
            if (response.code() != 412)
                stringBuilder.append(":\n");
            if (response.body() != null) {
                stringBuilder.append(response.body().toString());
            } else if (response.errorBody() != null) {
                try {
                    String errorBody = response.errorBody().string();
                    // A JSON error carrying MensagemDeErro is parsed, and its message and details
                    // are joined, with literal backslash-n sequences turned into newlines.
                    if (errorBody.contains("MensagemDeErro")) {
                        Gson gson = new Gson();
                        DetalhesErroModel detalhesErroModel = gson.fromJson(errorBody, DetalhesErroModel.class);
                        stringBuilder.append((detalhesErroModel.getMensagemDeErro() + " : \n"
                                + detalhesErroModel.getDetalhesDoErro()).replaceAll("\\\\n", "\n"));
                    } else {
                        // Brackets, commas, periods and quotes are removed and repeated words are
                        // dropped, keeping first occurrences in order.
                        String[] words = errorBody
                                .replaceAll("[\\[\\],.\"']", "").split("\\s+");
                        errorBody = Arrays.stream(words).distinct()
                                .collect(Collectors.joining(" "));
                        stringBuilder.append(errorBody.replaceAll("\\\\n", "\n"));
                    }
                } catch (IOException e) {
                    // If the body cannot be read, the message keeps only what was appended before,
                    // such as the code prefix and colon.
                    e.printStackTrace();
                }
            }
        } else {
            // With no body, a 500 gives "Servidor retornou o erro 500." while a 412 gives just
            // ".".
            stringBuilder.append(".");
        }
        return stringBuilder.toString();
    }

    /**
     * HTTP errors get the 412 exception type for code 412 and a plain Exception otherwise; other
     * exceptions pass through unchanged, and non-Exception throwables give null.
     */
    public static Exception CheckErrorResponse(Object object) {
        if (object instanceof HttpException) {
            HttpException e = (HttpException) object;
            String msg = CheckErrorResponse(e.response());

            if (e.code() == 412) {
                return new Linx412Exception(msg);
            }
            return new Exception(msg);
        } else if (object instanceof Exception)
            return (Exception) object;
        else
            return null;
    }

    public static String getMessageError(Context context, Exception e) {
        String errorMessage = e.getClass().getName() + ": " + e.getMessage();
        e.printStackTrace();
        IOUtilities.logger(context, errorMessage);
        return errorMessage;
    }

    public static void handleRequestError(Context context, Throwable t) {
        Exception e = CheckErrorResponse(t);
        // Null means the throwable was not an Exception, so nothing is tracked or shown.
        if (null != e) {
            Crash(e);
            DMSDialogHelper.showConfirmDialog(context, e.getMessage(), "Atenção!");
        }
    }
}
