/*
 * Models one checklist step read from JSON and written back. The JSON constructor fills the step
 * number and title, and builds an ItemInspecao for each entry of the items array. toJson writes
 * the step back using each item's own toJson. The no-arg constructor with setters builds a step by
 * hand, and then itensChecklist stays null until it is set.
 */
package linx.lib.model.ordemServico.inspecao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One checklist step (1 to 4): its number, title and items.
 */
public class InspecaoItens {
    private int passo;
    private String descricao;
    private List<ItemInspecao> itensChecklist;

    public InspecaoItens() {
    }

    /**
     * Passo is required: getInt throws JSONException when it is missing. A missing items array
     * gives an empty list rather than null, and a missing Descricao gives an empty string.
     */
    public InspecaoItens(JSONObject objeto) throws JSONException {
        passo = objeto.getInt(InspecaoItensKeys.PASSO);
        descricao = objeto.optString(InspecaoItensKeys.DESCRICAO);
        itensChecklist = new ArrayList<>();
        JSONArray itens = objeto.optJSONArray(InspecaoItensKeys.ITENS_CHECKLIST);
        for (int i = 0; itens != null && i < itens.length(); i++) {
            itensChecklist.add(new ItemInspecao(itens.getJSONObject(i)));
        }
    }

    /**
     * Sends only the step number and the items, so the title read in is not sent back. A null list
     * goes out as an empty array.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(InspecaoItensKeys.PASSO, passo);
        JSONArray itens = new JSONArray();
        if (itensChecklist != null) {
            for (ItemInspecao item : itensChecklist) {
                itens.put(item.toJson());
            }
        }
        jsonObject.put(InspecaoItensKeys.ITENS_CHECKLIST, itens);
        return jsonObject;
    }

    public int getPasso() {
        return passo;
    }

    public void setPasso(int passo) {
        this.passo = passo;
    }

    public String getDescricao() {
        return descricao;
    }

    public List<ItemInspecao> getItensChecklist() {
        return itensChecklist;
    }

    public void setItensChecklist(List<ItemInspecao> itensChecklist) {
        this.itensChecklist = itensChecklist;
    }

    private static final class InspecaoItensKeys {
        private static final String PASSO = "Passo";
        private static final String DESCRICAO = "Descricao";
        private static final String ITENS_CHECKLIST = "ItensChecklist";
    }
}
