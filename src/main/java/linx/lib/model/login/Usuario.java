/*
 * Reads the code and name with optString, so missing keys become empty strings, and writes them
 * back under the same keys, which lets the user round-trip through the stored login answer.
 */
package linx.lib.model.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logged user, as answered by the login operation.
 */
public class Usuario {

    /**
     * Shared by the constructor and toJsonObject, so the keys read and the keys written match.
     */
    private static final String CODIGO_USUARIO = "CodigoUsuario";
    private static final String NOME_USUARIO = "NomeUsuario";

    private String codigoUsuario;
    private String nomeUsuario;

    public Usuario(JSONObject objeto) {
        codigoUsuario = objeto.optString(CODIGO_USUARIO);
        nomeUsuario = objeto.optString(NOME_USUARIO);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject objeto = new JSONObject();
        objeto.put(CODIGO_USUARIO, codigoUsuario);
        objeto.put(NOME_USUARIO, nomeUsuario);
        return objeto;
    }

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }
}
