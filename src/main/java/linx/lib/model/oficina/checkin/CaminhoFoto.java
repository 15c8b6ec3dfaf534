/*
 * Maps one photo or video evidence entry between a JSON object and Java fields. The constructor
 * reads up to four keys, each only when present, while toJson writes back just the sequence number
 * and the path, so isVideo and idFoto never appear in its output.
 */
package linx.lib.model.oficina.checkin;

import org.json.JSONException;
import org.json.JSONObject;

public class CaminhoFoto {

    private String caminhoFoto;
    private boolean isVideo;
    private int sequenciaEvidencia;
    private long idFoto;

    public CaminhoFoto(){}

    /**
     * A missing key leaves its field at null, false or zero.
     */
    public CaminhoFoto(JSONObject obj) throws JSONException {

        if (obj.has(CaminhoFotoHyundaiKeys.SEQUENCIA_EVIDENCIA))
            this.setSequenciaEvidenciaCaminho(obj.getInt(CaminhoFotoHyundaiKeys.SEQUENCIA_EVIDENCIA));

        if (obj.has(CaminhoFotoHyundaiKeys.CAMINHO_FOTO))
            this.setCaminhoFoto(obj.getString(CaminhoFotoHyundaiKeys.CAMINHO_FOTO));

        if (obj.has(CaminhoFotoHyundaiKeys.IS_VIDEO))
            this.setVideo(obj.getBoolean(CaminhoFotoHyundaiKeys.IS_VIDEO));

        // Read through a literal key, not the keys class, and toJson does not write it.
        if (obj.has("IdFoto"))
            this.setIdFoto(obj.getLong("IdFoto"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();

        object.put(CaminhoFotoHyundaiKeys.SEQUENCIA_EVIDENCIA, sequenciaEvidencia);
        // A null caminhoFoto makes org.json drop this key rather than store null.
        object.put(CaminhoFotoHyundaiKeys.CAMINHO_FOTO, caminhoFoto);

        return object;
    }

    /**
     * These accessor names carry a Caminho suffix, but they read and write the sequenciaEvidencia
     * field.
     */
    public int getSequenciaEvidenciaCaminho() {
        return sequenciaEvidencia;
    }

    public void setSequenciaEvidenciaCaminho(int sequenciaEvidenciaCaminho) {
        this.sequenciaEvidencia = sequenciaEvidenciaCaminho;
    }

    public String getCaminhoFoto() {
        return caminhoFoto;
    }

    public void setCaminhoFoto(String caminhoFoto) {
        this.caminhoFoto = caminhoFoto;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public long getIdFoto() {
        return idFoto;
    }

    public void setIdFoto(long idFoto) {
        this.idFoto = idFoto;
    }

    private static class CaminhoFotoHyundaiKeys {
        private static final String SEQUENCIA_EVIDENCIA = "SequenciaEvidencia";
        private static final String CAMINHO_FOTO = "CaminhoFoto";
        private static final String IS_VIDEO = "IsVideo";
    }
}
