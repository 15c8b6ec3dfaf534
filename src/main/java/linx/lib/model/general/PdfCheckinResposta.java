package linx.lib.model.general;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to MANTER_PDF_CHECKIN: the server path of the check-in PDF, read back through RECUPERAR_PDF.
 */
public class PdfCheckinResposta {
    private Resposta resposta;
    private String pdfUrl;

    public PdfCheckinResposta(JSONObject objeto) throws JSONException {
        resposta = new Resposta(objeto);
        pdfUrl = objeto.optString("PdfUrl");
    }

    public Resposta getResposta() {
        return resposta;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }
}
