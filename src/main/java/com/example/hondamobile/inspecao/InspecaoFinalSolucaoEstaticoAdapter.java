/*
 * Binds a list of EstaticoInspecaoFinal items to rows of a description and a checkbox, and stores
 * each checkbox change in the item's marcacao. The list is kept in a static field, so
 * getListaAtualizada() returns the list of the most recently built adapter, including edits made
 * in its rows. desabilitaCheckboxEstatico turns every checkbox on or off by redrawing the rows.
 */
package com.example.hondamobile.inspecao;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.linx.dmscore.model.oficina.fichagerenciamento.EstaticoInspecaoFinal;

import com.example.hondamobile.R;

import java.util.List;

public class InspecaoFinalSolucaoEstaticoAdapter extends BaseAdapter {
    /**
     * Static and shared by all instances; each constructor call replaces it.
     */
    private static List<EstaticoInspecaoFinal> estaticoList;
    private LayoutInflater inflater;
    private AppCompatActivity activity;

    private boolean cbEnabled = true;
    private ColorStateList colorList;

    public class ViewHolder {
        public int ref;
        public TextView tvDescricao;
        public CheckBox cbCheck;
    }

    public InspecaoFinalSolucaoEstaticoAdapter(AppCompatActivity activity, List<EstaticoInspecaoFinal> lista) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        estaticoList = lista;

        colorList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // Unchecked
                        new int[]{android.R.attr.state_checked}, // Checked
                },
                new int[]{
                        Color.TRANSPARENT, // Unchecked
                        Color.BLACK
                }
        );
    }

    @Override
    public int getCount() {
        return estaticoList.size();
    }

    @Override
    public Object getItem(int position) {
        return estaticoList.get(position);
    }

    public static List<EstaticoInspecaoFinal> getListaAtualizada() {
        return estaticoList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int ref, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A view is inflated only for a fresh row, and its child views are cached in a ViewHolder
        // tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inspecao_final_estatico_adapter, null);
            holder = new ViewHolder();

            holder.tvDescricao = (TextView) convertView.findViewById(R.id.tv_descricao);
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The index is set before the listener is attached, and the listener reads holder.ref when
        // it fires, so recycled rows write to the item they now show.
        holder.ref = ref;
        holder.cbCheck.setButtonTintList(colorList);
        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                estaticoList.get(holder.ref).setMarcacao(isChecked);
            }
        });

        holder.tvDescricao.setText(estaticoList.get(holder.ref).getDescricao());
        // Setting the state after attaching the listener fires it on a change, and it writes back
        // the value the item already has.
        holder.cbCheck.setChecked(estaticoList.get(holder.ref).getMarcacao());
        holder.cbCheck.setEnabled(cbEnabled);

        return convertView;
    }

    /**
     * Calls notifyDataSetChanged so the rows are rebound and each checkbox picks up the new flag
     * in getView.
     */
    public void desabilitaCheckboxEstatico(boolean cbEnabled) {
        this.cbEnabled = cbEnabled;
        notifyDataSetChanged();
    }
}
