/*
 * Models one checklist item with its status flags, note and list of evidence, and moves it between
 * three forms: JSON read in, an Android Parcel, and JSON written out. The JSON constructor reads
 * only the keys present, toJson writes the fuller item, and toJsonManter writes a smaller set.
 * Evidencia objects do their own conversion in each direction. Key names are shared through
 * ItemChecklistKeys, while the Atencao key is written as a literal in both directions.
 */
package linx.lib.model.checklist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.oficina.evidencia.Evidencia;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemChecklistApollo implements Parcelable {

    private String tituloCategoria;
    private String descricaoItem;
    private String observacao;
    private int codigoItemChecklist;
    private int codigoCategoria;
    private int tipo;
    private boolean ok;
    private boolean atencao;
    private boolean reparar;
    private boolean itemDesgaste;
    private boolean alerta;
    private List<Evidencia> evidencias;

    public ItemChecklistApollo() {
        evidencias = new ArrayList<>();
    }

    /**
     * Each field is set only when its key exists, so missing keys leave Java defaults (0, false,
     * null). evidencias stays null until getEvidencias creates an empty list. Type errors from the
     * JSON getters and a non-numeric Tipo propagate as exceptions.
     */
    public ItemChecklistApollo(JSONObject item) throws Exception {
        if (item.has(ItemChecklistKeys.TITULO_CATEGORIA)) {
            setTituloCategoria(item.getString(ItemChecklistKeys.TITULO_CATEGORIA));
        }

        if (item.has(ItemChecklistKeys.DESCRICAO_ITEM)) {
            setDescricaoItem(item.getString(ItemChecklistKeys.DESCRICAO_ITEM));
        }

        if (item.has(ItemChecklistKeys.CODIGO_ITEM_CHECKLIST)) {
            setCodigoItemChecklist(item.getInt(ItemChecklistKeys.CODIGO_ITEM_CHECKLIST));
        }

        if (item.has(ItemChecklistKeys.OK)) {
            setOk(item.getBoolean(ItemChecklistKeys.OK));
        }

        if (item.has("Atencao")) {
            setAtencao(item.getBoolean("Atencao"));
        }

        if (item.has(ItemChecklistKeys.REPARAR)) {
            setReparar(item.getBoolean(ItemChecklistKeys.REPARAR));
        }

        if (item.has(ItemChecklistKeys.OBSERVACAO)) {
            setObservacao(item.getString(ItemChecklistKeys.OBSERVACAO));
        }

        if (item.has(ItemChecklistKeys.ITEM_DESGASTE)) {
            setItemDesgaste(item.getBoolean(ItemChecklistKeys.ITEM_DESGASTE));
        }

        // Tipo arrives as text: "3" gives 3, an empty string gives 1, and an absent key leaves
        // tipo at 0.
        if (item.has("Tipo")) {
            String tipoString = item.getString("Tipo");

            if(tipoString != null && !tipoString.isEmpty()) {
                setTipo(Integer.parseInt(tipoString));
            } else {
                setTipo(1);
            }
        }

        if (item.has(ItemChecklistKeys.EVIDENCIAS)) {
            // optJSONArray yields null when the value is not an array, and in that case evidencias
            // stays null.
            JSONArray evidencias = item.optJSONArray(ItemChecklistKeys.EVIDENCIAS);

            if (evidencias != null) {
                setEvidencias(evidencias);
            }
        }
    }

    public String getTituloCategoria() {
        return tituloCategoria;
    }

    public void setTituloCategoria(String tituloCategoria) {
        this.tituloCategoria = tituloCategoria;
    }

    public String getDescricaoItem() {
        return descricaoItem;
    }

    public void setDescricaoItem(String descricaoItem) {
        this.descricaoItem = descricaoItem;
    }

    public int getCodigoItemChecklist() {
        return codigoItemChecklist;
    }

    public void setCodigoItemChecklist(int codigoItemChecklist) {
        this.codigoItemChecklist = codigoItemChecklist;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public boolean isAtencao() {
        return atencao;
    }

    public void setAtencao(boolean atencao) {
        this.atencao = atencao;
    }

    public boolean isReparar() {
        return reparar;
    }

    public void setReparar(boolean reparar) {
        this.reparar = reparar;
    }

    public String getObservacao() {
        // Null, empty or whitespace-only notes read back as "", so callers never get null here;
        // the stored field keeps its raw value.
        return StringUtils.isAllBlank(observacao)? "" : observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public List<Evidencia> getEvidencias() {
        // Created lazily because the JSON constructor and the public setter can leave the list
        // null; writeToParcel relies on this to always have a list to write.
        if(evidencias == null) {
            evidencias = new ArrayList<>();
        }
        return evidencias;
    }

    public void setEvidencias(List<Evidencia> evidencias) {
        this.evidencias = evidencias;
    }

    /**
     * Private overload used by the JSON constructor. It replaces the list with one Evidencia per
     * array element, in array order; a non-object element throws JSONException.
     */
    private void setEvidencias(JSONArray evidencias) throws JSONException {
        int qtdEvidencias = evidencias.length();
        this.evidencias = new ArrayList<>();

        for (int j = 0; j < qtdEvidencias; j++) {
            this.evidencias.add(new Evidencia(evidencias.getJSONObject(j)));
        }
    }

    public boolean isItemDesgaste() {
        return itemDesgaste;
    }

    public void setItemDesgaste(boolean itemDesgaste) {
        this.itemDesgaste = itemDesgaste;
    }

    public int getCodigoCategoria() {
        return codigoCategoria;
    }

    public void setCodigoCategoria(int codigoCategoria) {
        this.codigoCategoria = codigoCategoria;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public boolean isAlerta() {
        return alerta;
    }

    public void setAlerta(boolean alerta) {
        this.alerta = alerta;
    }

    public static final Parcelable.Creator<ItemChecklistApollo> CREATOR = new Parcelable.Creator<ItemChecklistApollo>() {

        @Override
        public ItemChecklistApollo createFromParcel(Parcel source) {
            return new ItemChecklistApollo(source);
        }

        @Override
        public ItemChecklistApollo[] newArray(int size) {
            return new ItemChecklistApollo[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. Booleans travel as ints, where 1 means true. tipo and alerta
     * are not in the parcel, so a copy has them at 0 and false.
     */
    public ItemChecklistApollo(Parcel p) {
        tituloCategoria = p.readString();
        descricaoItem = p.readString();
        codigoItemChecklist = p.readInt();
        ok = p.readInt() == 1;
        atencao = p.readInt() == 1;
        reparar = p.readInt() == 1;
        observacao = p.readString();
        evidencias = new ArrayList<>();
        // Evidence is read into a fresh list, so a parceled copy does not share its list with the
        // original.
        p.readTypedList(evidencias, Evidencia.CREATOR);
        itemDesgaste = p.readInt() == 1;
        codigoCategoria = p.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tituloCategoria);
        dest.writeString(descricaoItem);
        dest.writeInt(codigoItemChecklist);
        dest.writeInt(ok ? 1 : 0);
        dest.writeInt(atencao ? 1 : 0);
        dest.writeInt(reparar ? 1 : 0);
        dest.writeString(observacao);
        // Uses getEvidencias rather than the field, so a null list is written as empty and
        // readTypedList always finds a list.
        dest.writeTypedList(getEvidencias());
        dest.writeInt(itemDesgaste ? 1 : 0);
        dest.writeInt(codigoCategoria);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, description, code, the three status flags, the wear flag, the evidence and the
     * note; tipo, codigoCategoria and alerta are left out. A null evidence list becomes an empty
     * array.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();

        if (this.evidencias != null) {
            for (Evidencia evidencia : evidencias) {
                array.put(evidencia.toJson());
            }
        }

        jsonObject.put(ItemChecklistKeys.TITULO_CATEGORIA, tituloCategoria);
        jsonObject.put(ItemChecklistKeys.DESCRICAO_ITEM, descricaoItem);
        jsonObject.put(ItemChecklistKeys.CODIGO_ITEM_CHECKLIST, codigoItemChecklist);
        jsonObject.put(ItemChecklistKeys.OK, ok);
        jsonObject.put("Atencao", atencao);
        jsonObject.put(ItemChecklistKeys.REPARAR, reparar);
        jsonObject.put(ItemChecklistKeys.ITEM_DESGASTE, itemDesgaste);
        jsonObject.put(ItemChecklistKeys.EVIDENCIAS, array);
        // This changes the object itself: after toJson a null or empty note is stored as "0", so
        // getObservacao then returns "0" instead of "", and later parcels carry "0".
        if (this.observacao == null || this.observacao.equals("")) {
            this.observacao = "0";
        }
        jsonObject.put(ItemChecklistKeys.OBSERVACAO, this.observacao);

        return jsonObject;
    }

    /**
     * Builds the reduced item: code, Ok, Atencao, the note and Reparar. A null note is sent as "0"
     * without touching the field, while an empty note is sent as the empty string, unlike toJson.
     */
    public JSONObject toJsonManter() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();

        if (this.evidencias != null) {
            for (Evidencia evidencia : evidencias) {
                array.put(evidencia.toJsonManter());
            }
        }

        jsonObject.put(ItemChecklistKeys.CODIGO_ITEM_CHECKLIST, codigoItemChecklist);
        jsonObject.put(ItemChecklistKeys.OK, ok);
        jsonObject.put("Atencao", atencao);
        jsonObject.put(ItemChecklistKeys.OBSERVACAO, observacao == null ? "0" : observacao);
        jsonObject.put(ItemChecklistKeys.REPARAR, reparar);

        return jsonObject;
    }

    /**
     * Public so other classes can read or build the same JSON. The note is carried under the
     * IdOpcaoNOK key, not under a name matching observacao.
     */
    public static class ItemChecklistKeys {
        public static final String TITULO_CATEGORIA = "TituloCategoria";
        public static final String DESCRICAO_ITEM = "DescricaoItem";
        public static final String CODIGO_ITEM_CHECKLIST = "CodigoItemChecklist";
        public static final String OBSERVACAO = "IdOpcaoNOK";
        public static final String ITEM_DESGASTE = "ItemDesgaste";
        public static final String OK = "Ok";
        public static final String REPARAR = "Reparar";
        public static final String EVIDENCIAS = "Evidencias";
    }
}
