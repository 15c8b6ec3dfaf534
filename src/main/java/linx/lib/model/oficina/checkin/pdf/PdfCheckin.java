/*
 * Holds the options of a check-in PDF request, filled through setters and turned into one JSON
 * object by toJson. The setters can be called in any order before toJson, and fields never set go
 * out as their defaults.
 */
package linx.lib.model.oficina.checkin.pdf;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for the check-in PDF (MANTER_PDF_CHECKIN).
 */
public class PdfCheckin {
    private String codigoCheckin;
    private String codigoFilial;
    private boolean email;
    private boolean solicitacoes;
    private boolean fotos;
    private String modelo;
    private String checkout;

    /**
     * Writes all seven keys on every call. Booleans left unset go out as false, and a null String
     * field leaves its key out, because org.json's put removes a key given null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("CodigoCheckin", codigoCheckin);
        jsonObject.put("CodigoFilial", codigoFilial);
        jsonObject.put("Email", email);
        jsonObject.put("Solicitacoes", solicitacoes);
        jsonObject.put("Fotos", fotos);
        jsonObject.put("Modelo", modelo);
        jsonObject.put("Checkout", checkout);
        return jsonObject;
    }

    public void setCodigoCheckin(String codigoCheckin) {
        this.codigoCheckin = codigoCheckin;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public void setSolicitacoes(boolean solicitacoes) {
        this.solicitacoes = solicitacoes;
    }

    public void setFotos(boolean fotos) {
        this.fotos = fotos;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }
}
