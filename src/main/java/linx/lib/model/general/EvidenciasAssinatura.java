/*
 * Holds one photo evidence record built from a JSON object, copying each field only when its key
 * is present, so absent keys leave null or zero. A static helper orders a list of these records by
 * photo path.
 */
package linx.lib.model.general;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvidenciasAssinatura {

    private String caminhoFoto;
    private String observacao;
    private int codigoParte;
    private int sequenciaEvidencia;
    private long idFoto;

    public EvidenciasAssinatura(){}

    /**
     * Reads each key only after has() confirms it, so partial objects are accepted. A present
     * value that can't be read as the requested number type makes the getter throw JSONException,
     * which leaves the constructor.
     */
    public EvidenciasAssinatura(JSONObject objeto) throws JSONException {

        if (objeto.has(EvidenciasAssinaturaKeys.OBSERVACAO))
            this.setObservacao(objeto.getString(EvidenciasAssinaturaKeys.OBSERVACAO));

        if (objeto.has(EvidenciasAssinaturaKeys.CODIGO_PARTE_VEICULO))
            this.setCodigoParte(objeto.getInt(EvidenciasAssinaturaKeys.CODIGO_PARTE_VEICULO));

        if (objeto.has(EvidenciasAssinaturaKeys.SEQUENCIA_EVIDENCIA))
            this.setSequenciaEvidencia(objeto.getInt(EvidenciasAssinaturaKeys.SEQUENCIA_EVIDENCIA));

        if (objeto.has(EvidenciasAssinaturaKeys.CAMINHO_FOTO))
            this.setCaminhoFoto(objeto.getString(EvidenciasAssinaturaKeys.CAMINHO_FOTO));

        // This key is written as a literal rather than through the keys class below.
        if (objeto.has("IdFoto"))
            this.setIdFoto(objeto.getLong("IdFoto"));

    }
    public String getCaminhoFoto() {
        return caminhoFoto;
    }
    public void setCaminhoFoto(String caminhoFoto) {
        this.caminhoFoto = caminhoFoto;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public int getCodigoParte() {
        return codigoParte;
    }

    public void setCodigoParte(int codigoParte) {
        this.codigoParte = codigoParte;
    }

    public int getSequenciaEvidencia() {
        return sequenciaEvidencia;
    }

    public void setSequenciaEvidencia(int sequenciaEvidencia) {
        this.sequenciaEvidencia = sequenciaEvidencia;
    }

    public long getIdFoto() {
        return idFoto;
    }

    public void setIdFoto(long idFoto) {
        this.idFoto = idFoto;
    }

    private static class EvidenciasAssinaturaKeys {
        private static final String OBSERVACAO = "Observacao";
        /**
         * The JSON key names the vehicle part, while the field it fills is codigoParte.
         */
        private static final String CODIGO_PARTE_VEICULO = "CodigoParteVeiculo";
        private static final String SEQUENCIA_EVIDENCIA = "SequenciaEvidencia";
        private static final String CAMINHO_FOTO = "CaminhoFoto";
    }

    /**
     * Sorts the given list in place by String.compareTo on caminhoFoto, so "f10" comes before "f2"
     * because '1' is below '2'. The list must be modifiable, and once it has two or more elements
     * none may have a null path, or the comparison throws NullPointerException.
     */
    public static void sortEvidenciasAssinatura(List<EvidenciasAssinatura> evidenciasAssinatura){
        Collections.sort(evidenciasAssinatura,(e1, e2) -> e1.getCaminhoFoto().compareTo(e2.getCaminhoFoto()));
    }
}
