/*
 * Shows one editable text row per solution and writes each keystroke into the matching item's
 * descricao. Every member reads the static solucaoList, which each construction replaces. So the
 * newest adapter's list is what any instance shows and what the activity reads back through
 * getListaAtualizada.
 */
package com.example.hondamobile.inspecao;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import br.linx.dmscore.model.oficina.fichagerenciamento.SolucaoInspecaoFinal;

import com.example.hondamobile.R;

import java.util.List;

/**
 * One editable row per solution; the typed text is written into the item's descricao.
 */
public class InspecaoFinalSolucaoRetornoAdapter extends BaseAdapter {
    /**
     * Static: getListaAtualizada returns the list of the newest adapter.
     */
    private static List<SolucaoInspecaoFinal> solucaoList;
    private LayoutInflater inflater;

    public class ViewHolder {
        public int ref;
        public EditText etDescricao;
    }

    public InspecaoFinalSolucaoRetornoAdapter(InspecaoFinalActivity activity, List<SolucaoInspecaoFinal> lista) {
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Replaces the list for every instance, including ones already attached to a list view.
        solucaoList = lista;
    }

    public static List<SolucaoInspecaoFinal> getListaAtualizada() {
        return solucaoList;
    }

    @Override
    public int getCount() {
        // Count, items and rows all come from the static list, not from a field of this instance.
        return solucaoList.size();
    }

    @Override
    public Object getItem(int position) {
        return solucaoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int ref, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.inspecao_final_solucao_adapter, null);
            holder = new ViewHolder();
            holder.etDescricao = (EditText) convertView.findViewById(R.id.et_descricao);
            // One watcher per row view; it writes to the item the row shows now (holder.ref).
            holder.etDescricao.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    solucaoList.get(holder.ref).setDescricao(s.toString());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // ref is set before setText because setText fires the watcher, which then writes the
        // item's own text back into the same item rather than into the previously bound one.
        holder.ref = ref;
        holder.etDescricao.setText(solucaoList.get(ref).getDescricao());

        return convertView;
    }
}
