package com.example.hondamobile.inspecao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.hondamobile.R;

import java.util.List;

import linx.lib.model.ordemServico.inspecao.ItemInspecao;

/**
 * Rows of one checklist step: the item description and a checkbox bound to its marcacao.
 */
public class InspecaoAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ItemInspecao> itens;

    /**
     * passo is the step (1 to 4) these rows belong to.
     */
    public InspecaoAdapter(Activity activity, List<ItemInspecao> itens, int passo) {
        this.activity = activity;
        this.itens = itens;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public ItemInspecao getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return itens.get(position).getItem();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.inspecao_item, parent, false);
        ItemInspecao item = getItem(position);

        ((TextView) view.findViewById(R.id.tv_descricao)).setText(item.getDescricao());

        CheckBox cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
        // The listener is cleared first, so a recycled row does not write into the previous item.
        cbCheck.setOnCheckedChangeListener(null);
        cbCheck.setChecked(item.isMarcacao());
        cbCheck.setOnCheckedChangeListener((button, checked) -> item.setMarcacao(checked));
        return view;
    }
}
