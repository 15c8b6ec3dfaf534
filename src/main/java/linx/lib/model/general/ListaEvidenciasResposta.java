/*
 * The constructor parses the answer: the status block through Resposta, then each element of the
 * array into EvidenciasAssinatura. Both fields are final, but the list is returned live.
 */
package linx.lib.model.general;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the LISTA_EVIDENCIAS operation: status block plus "EvidenciasAssinatura", a list
 * that is empty when the key is absent.
 */
public class ListaEvidenciasResposta {

    private final Resposta resposta;
    private final List<EvidenciasAssinatura> evidenciasAssinaturaList = new ArrayList<EvidenciasAssinatura>();

    public ListaEvidenciasResposta(JSONObject objeto) throws JSONException {
        // Resposta accepts the whole answer, reading the nested "Resposta" block or else the top
        // level.
        resposta = new Resposta(objeto);
        JSONArray lista = objeto.optJSONArray("EvidenciasAssinatura");
        if (lista != null) {
            for (int i = 0; i < lista.length(); i++) {
                // An element that is not an object makes getJSONObject throw, so the constructor
                // fails instead of skipping it.
                evidenciasAssinaturaList.add(new EvidenciasAssinatura(lista.getJSONObject(i)));
            }
        }
    }

    public Resposta getResposta() {
        return resposta;
    }

    public List<EvidenciasAssinatura> getEvidenciasAssinaturaList() {
        return evidenciasAssinaturaList;
    }
}
