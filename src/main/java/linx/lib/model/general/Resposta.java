package linx.lib.model.general;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Status block of an operation's answer: {"Ok": true, "Erro": 0, "Mensagens": [...]}. The
 * constructor takes either the block itself or the whole answer holding it under "Resposta".
 */
public class Resposta {

    private boolean ok;
    private int erro;
    private List<String> mensagens = new ArrayList<String>();

    public Resposta(JSONObject objeto) {
        JSONObject resposta = objeto.optJSONObject("Resposta");
        if (resposta == null) {
            resposta = objeto;
        }
        ok = resposta.optBoolean("Ok");
        erro = resposta.optInt("Erro");
        JSONArray lista = resposta.optJSONArray("Mensagens");
        if (lista != null) {
            for (int i = 0; i < lista.length(); i++) {
                mensagens.add(lista.optString(i));
            }
        }
    }

    public boolean isOk() {
        return ok;
    }

    public int getErro() {
        return erro;
    }

    public List<String> getMensagens() {
        return mensagens;
    }
}
