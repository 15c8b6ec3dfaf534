package linx.lib.model.general;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to IMPRESSAO_OS: the server path of the OS PDF, read back through RECUPERAR_PDF.
 */
public class PdfOSResposta {
    private Resposta resposta;
    private String pdfUrl;

    public PdfOSResposta(JSONObject objeto) throws JSONException {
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
