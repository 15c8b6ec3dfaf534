/*
 * Builds the JSON request for one checklist step from the branch, OS number, step and check-in
 * number, all set through setters before toJson is called.
 */
package linx.lib.model.ordemServico.inspecao;

import linx.lib.model.empresaRevenda.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for one checklist step of an OS and check-in.
 */
public class InspecaoItensChamada {
    private Filial filial;
    private int ordemServico;
    private int passo;
    private int nroCheckin;

    /**
     * filial must be set first, since its toJsonObject is called directly. Int fields left unset
     * go out as 0.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Filial", filial.toJsonObject());
        jsonObject.put("OrdemServico", ordemServico);
        jsonObject.put("Passo", passo);
        jsonObject.put("NroCheckin", nroCheckin);
        return jsonObject;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public void setOrdemServico(int ordemServico) {
        this.ordemServico = ordemServico;
    }

    public void setPasso(int passo) {
        this.passo = passo;
    }

    public void setNroCheckin(int nroCheckin) {
        this.nroCheckin = nroCheckin;
    }
}
