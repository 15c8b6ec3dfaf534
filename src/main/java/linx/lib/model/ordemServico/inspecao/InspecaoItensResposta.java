/*
 * Wraps the reply's "Passo" object as an InspecaoItens; the constructor throws JSONException when
 * that key is missing or is not an object.
 */
package linx.lib.model.ordemServico.inspecao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to OBTER_CHECKLIST: the requested step under "Passo".
 */
public class InspecaoItensResposta {
    private InspecaoItens passo;

    public InspecaoItensResposta(JSONObject objeto) throws JSONException {
        passo = new InspecaoItens(objeto.getJSONObject("Passo"));
    }

    public InspecaoItens getPasso() {
        return passo;
    }
}
