/*
 * One checklist item read from JSON and written back with the technician's mark and note. These
 * two are the only fields with setters, so the item number and text the server sent are returned
 * unchanged.
 */
package linx.lib.model.ordemServico.inspecao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of an inspection checklist step. marcacao is the technician's answer (checked = OK).
 */
public class ItemInspecao {
    private int item;
    private String descricao;
    private boolean marcacao;
    private String observacao;

    public ItemInspecao(JSONObject objeto) throws JSONException {
        item = objeto.getInt(ItemInspecaoKeys.ITEM);
        descricao = objeto.optString(ItemInspecaoKeys.DESCRICAO);
        marcacao = objeto.optBoolean(ItemInspecaoKeys.MARCACAO);
        // isNull is true both for a missing key and for JSON null, so either case gives a null
        // observation rather than the text "null".
        observacao = objeto.isNull(ItemInspecaoKeys.OBSERVACAO) ? null : objeto.getString(ItemInspecaoKeys.OBSERVACAO);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ItemInspecaoKeys.ITEM, item);
        jsonObject.put(ItemInspecaoKeys.DESCRICAO, descricao);
        jsonObject.put(ItemInspecaoKeys.MARCACAO, marcacao);
        // A null observation is put with a null value, so org.json leaves the key out instead of
        // writing JSON null.
        jsonObject.put(ItemInspecaoKeys.OBSERVACAO, observacao);
        return jsonObject;
    }

    public int getItem() {
        return item;
    }

    public String getDescricao() {
        return descricao;
    }

    public boolean isMarcacao() {
        return marcacao;
    }

    public void setMarcacao(boolean marcacao) {
        this.marcacao = marcacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    private static final class ItemInspecaoKeys {
        private static final String ITEM = "Item";
        private static final String DESCRICAO = "Descricao";
        private static final String MARCACAO = "Marcacao";
        private static final String OBSERVACAO = "Observacao";
    }
}
