package linx.lib.model.general;

import linx.lib.model.empresaRevenda.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request of the LISTA_EVIDENCIAS operation: the signature evidences of a check-in or service
 * order of a branch.
 */
public class ListaEvidencias {

    private Filial filial;
    private String nroCheckin;
    private String nroOS;

    public JSONObject toJson() throws JSONException {
        JSONObject objeto = new JSONObject();
        objeto.put("Filial", filial.toJsonObject());
        objeto.put("NroCheckin", nroCheckin);
        objeto.put("NroOS", nroOS);
        return objeto;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public void setNroCheckin(String nroCheckin) {
        this.nroCheckin = nroCheckin;
    }

    public void setNroOS(String nroOS) {
        this.nroOS = nroOS;
    }
}
