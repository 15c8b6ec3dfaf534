/*
 * Builds a branch from the login JSON and writes it back under the same keys, so a branch can
 * round-trip through the stored login answer. Missing text keys become empty strings through
 * optString, a missing Padrao becomes false, and a missing feature array leaves the list empty.
 * padrao is the only field that can change after construction; the login answer sets it when it
 * marks the default branch.
 */
package linx.lib.model.empresaRevenda;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Branch (company and dealer) the user may work in, with the ids of the features it enables.
 */
public class Filial {

    private String codigoFilial;
    private String nomeFilial;
    private String bandeira;
    private String tipoRevenda;
    private String idEmpresa;
    private String idRevenda;
    private boolean padrao;
    /**
     * Starts empty, so getFuncionalidades never returns null; it returns this same list, so a
     * caller's changes alter the branch.
     */
    private List<Integer> funcionalidades = new ArrayList<Integer>();

    public Filial(JSONObject objeto) throws JSONException {
        codigoFilial = objeto.optString(FilialKeys.CODIGO_FILIAL);
        nomeFilial = objeto.optString(FilialKeys.NOME_FILIAL);
        bandeira = objeto.optString(FilialKeys.BANDEIRA);
        tipoRevenda = objeto.optString(FilialKeys.TIPO_REVENDA);
        idEmpresa = objeto.optString(FilialKeys.ID_EMPRESA);
        idRevenda = objeto.optString(FilialKeys.ID_REVENDA);
        padrao = objeto.optBoolean(FilialKeys.PADRAO);
        // An absent key or a value that is not an array gives null and leaves the list empty; an
        // element that is not an int makes getInt throw, which fails the whole branch.
        JSONArray lista = objeto.optJSONArray(FilialKeys.FUNCIONALIDADES);
        if (lista != null) {
            for (int i = 0; i < lista.length(); i++) {
                funcionalidades.add(lista.getInt(i));
            }
        }
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject objeto = new JSONObject();
        objeto.put(FilialKeys.CODIGO_FILIAL, codigoFilial);
        objeto.put(FilialKeys.NOME_FILIAL, nomeFilial);
        objeto.put(FilialKeys.BANDEIRA, bandeira);
        objeto.put(FilialKeys.TIPO_REVENDA, tipoRevenda);
        objeto.put(FilialKeys.ID_EMPRESA, idEmpresa);
        objeto.put(FilialKeys.ID_REVENDA, idRevenda);
        objeto.put(FilialKeys.PADRAO, padrao);
        // The ids are written in list order as a JSON array, the shape the constructor reads back.
        objeto.put(FilialKeys.FUNCIONALIDADES, new JSONArray(funcionalidades));
        return objeto;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }

    public String getBandeira() {
        return bandeira;
    }

    public String getTipoRevenda() {
        return tipoRevenda;
    }

    public String getIdEmpresa() {
        return idEmpresa;
    }

    public String getIdRevenda() {
        return idRevenda;
    }

    public List<Integer> getFuncionalidades() {
        return funcionalidades;
    }

    public boolean isPadrao() {
        return padrao;
    }

    public void setPadrao(boolean padrao) {
        this.padrao = padrao;
    }

    /**
     * The branch name is the label shown in the branch spinner.
     */
    @Override
    public String toString() {
        // Is an empty string when NomeFilial was missing, which gives a blank spinner entry.
        return nomeFilial;
    }

    /**
     * The reader and the writer share one key set, so the names read and the names written always
     * match.
     */
    private static final class FilialKeys {
        private static final String CODIGO_FILIAL = "CodigoFilial";
        private static final String NOME_FILIAL = "NomeFilial";
        private static final String BANDEIRA = "Bandeira";
        private static final String TIPO_REVENDA = "TipoRevenda";
        private static final String ID_EMPRESA = "IdEmpresa";
        private static final String ID_REVENDA = "IdRevenda";
        private static final String PADRAO = "Padrao";
        private static final String FUNCIONALIDADES = "Funcionalidades";
    }
}
