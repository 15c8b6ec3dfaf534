/*
 * Builds the request body from four setters. toJson reads all four, so filial and categoria must
 * be set before it is called or it throws NullPointerException. ordemServico and nroCheckin are
 * sent as 0 when never set.
 */
package linx.lib.model.inspecao;

import linx.lib.model.empresaRevenda.Filial;
import linx.lib.model.ordemServico.inspecao.InspecaoItens;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that saves the answers of one checklist step of an OS and check-in.
 */
public class ManterItensInspecaoChamada {
    private Filial filial;
    private int ordemServico;
    private int nroCheckin;
    private InspecaoItens categoria;

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The branch is nested under the same keys that Filial.toJsonObject writes.
        jsonObject.put("Filial", filial.toJsonObject());
        jsonObject.put("OrdemServico", ordemServico);
        jsonObject.put("NroCheckin", nroCheckin);
        // The category is serialized by its own toJson.
        jsonObject.put("Categoria", categoria.toJson());
        return jsonObject;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public void setOrdemServico(int ordemServico) {
        this.ordemServico = ordemServico;
    }

    public void setNroCheckin(int nroCheckin) {
        this.nroCheckin = nroCheckin;
    }

    public void setCategoria(InspecaoItens categoria) {
        this.categoria = categoria;
    }
}
