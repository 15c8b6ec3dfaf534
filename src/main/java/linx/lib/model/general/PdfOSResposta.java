package linx.lib.model.general;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to IMPRESSAO_OS: the server path of the OS PDF, read back through RECUPERAR_PDF. Same
 * fields as the check-in PDF reply.
 */
public class PdfOSResposta extends PdfCheckinResposta {
    public PdfOSResposta(JSONObject objeto) throws JSONException {
        super(objeto);
    }
}
