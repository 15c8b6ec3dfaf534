/*
 * Wraps the status block of the reply. Resposta reads it either nested under "Resposta" or at the
 * top level, so either shape parses.
 */
package linx.lib.model.inspecao;

import linx.lib.model.general.Resposta;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to MANTER_CHECKLIST_MECANICO: only the status block.
 */
public class ManterItensInspecaoResposta {
    private Resposta resposta;

    public ManterItensInspecaoResposta(JSONObject objeto) throws JSONException {
        resposta = new Resposta(objeto);
    }

    public Resposta getResposta() {
        return resposta;
    }
}
