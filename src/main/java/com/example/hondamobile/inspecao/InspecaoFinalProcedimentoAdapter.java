/*
 * Binds a list of final-inspection procedures to recycled rows and writes every tick and keystroke
 * straight back into the list items. Each row view gets its listeners once, on inflate, along with
 * a ViewHolder whose ref tells them which item the row shows now; getView updates ref and then the
 * widgets. desabilitaProcedimentos changes a flag that each bind applies to every widget, and the
 * activity collects the edited list through the static getListaAtualizada.
 */
package com.example.hondamobile.inspecao;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import br.linx.dmscore.model.oficina.fichagerenciamento.ProcedimentoInspecaoFinal;

import com.example.hondamobile.R;

import java.util.List;

/**
 * One editable row per procedure: the "OK" box (check "OK" or ""), the procedure and a note.
 */
public class InspecaoFinalProcedimentoAdapter extends BaseAdapter {
    /**
     * Static: getListaAtualizada returns the list of the newest procedure adapter.
     */
    private static List<ProcedimentoInspecaoFinal> procedimentoList;
    /**
     * Edited in place, so the caller's list holds the user's changes with no copy back.
     */
    private final List<ProcedimentoInspecaoFinal> lista;
    private LayoutInflater inflater;
    private boolean habilitado = true;

    public class ViewHolder {
        /**
         * The position the row shows now; the listeners read it when they fire, not when they were
         * made.
         */
        public int ref;
        public CheckBox cbOk;
        public EditText etProcedimento;
        public EditText etObservacao;
    }

    public InspecaoFinalProcedimentoAdapter(InspecaoFinalActivity activity, List<ProcedimentoInspecaoFinal> lista) {
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.lista = lista;
        // The defect adapter keeps its own list.
        if (getClass() == InspecaoFinalProcedimentoAdapter.class) {
            procedimentoList = lista;
        }
    }

    public static List<ProcedimentoInspecaoFinal> getListaAtualizada() {
        return procedimentoList;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int ref, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Listeners are attached only here, once per row view, so a recycled row never carries two
        // watchers.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inspecao_final_procedimento_adapter, null);
            holder = new ViewHolder();
            holder.cbOk = (CheckBox) convertView.findViewById(R.id.cb_ok);
            holder.etProcedimento = (EditText) convertView.findViewById(R.id.et_procedimento);
            holder.etObservacao = (EditText) convertView.findViewById(R.id.et_observacao);
            // Ticked stores "OK", unticked stores the empty string.
            holder.cbOk.setOnCheckedChangeListener((buttonView, isChecked) -> lista.get(holder.ref).setCheck(isChecked ? "OK" : ""));
            holder.etProcedimento.addTextChangedListener(new Texto(holder, true));
            holder.etObservacao.addTextChangedListener(new Texto(holder, false));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // ref is set before the widgets because setChecked and setText fire the listeners, which
        // then write the item's own values back into that same item. Example: an item whose check
        // is neither "OK" nor "" shown in a recycled row that was ticked gets "" when the box
        // clears.
        holder.ref = ref;
        ProcedimentoInspecaoFinal item = lista.get(ref);
        holder.cbOk.setChecked("OK".equals(item.getCheck()));
        holder.etProcedimento.setText(item.getProcedimento());
        holder.etObservacao.setText(item.getObservacao());
        // Applied on every bind, so notifyDataSetChanged locks or unlocks the visible rows.
        holder.cbOk.setEnabled(habilitado);
        holder.etProcedimento.setEnabled(habilitado);
        holder.etObservacao.setEnabled(habilitado);

        return convertView;
    }

    /**
     * The argument is the enabled flag: false locks every row.
     */
    public void desabilitaProcedimentos(boolean habilitado) {
        this.habilitado = habilitado;
        notifyDataSetChanged();
    }

    /**
     * Writes a row's text into the procedure or the note of the item the row shows now.
     */
    private class Texto implements TextWatcher {
        private final ViewHolder holder;
        private final boolean procedimento;

        Texto(ViewHolder holder, boolean procedimento) {
            this.holder = holder;
            this.procedimento = procedimento;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The flag given at construction picks the field: true for the procedure text, false
            // for the note.
            if (procedimento) {
                lista.get(holder.ref).setProcedimento(s.toString());
            } else {
                lista.get(holder.ref).setObservacao(s.toString());
            }
        }
    }
}
