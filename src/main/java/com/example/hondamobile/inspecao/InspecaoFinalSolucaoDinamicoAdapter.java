/*
 * Binds a list of DinamicoInspecaoFinal items to rows of a description and a checkbox, and writes
 * each checkbox change straight into the item's marcacao. The list is kept in a static field, so
 * the most recently built adapter decides what getListaAtualizada() returns, and edits made in the
 * rows show up there. Touching a description pops it up in a Toast. desabilitaCheckboxDinamico
 * turns every checkbox on or off by redrawing the rows.
 */
package com.example.hondamobile.inspecao;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.linx.dmscore.model.oficina.fichagerenciamento.DinamicoInspecaoFinal;

import com.example.hondamobile.R;

import java.util.List;

public class InspecaoFinalSolucaoDinamicoAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by all instances, and each constructor call replaces it.
     */
    private static List<DinamicoInspecaoFinal> dinamicoList;
    private LayoutInflater inflater;
    private AppCompatActivity activity;

    private boolean cbEnabled = true;
    private ColorStateList colorList;

    public class ViewHolder {
        public int ref;
        public TextView tvDescricao;
        public CheckBox cbCheck;
    }

    public InspecaoFinalSolucaoDinamicoAdapter(AppCompatActivity activity, List<DinamicoInspecaoFinal> lista) {
        this.activity = activity;
        dinamicoList = lista;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Tints the checkbox button transparent when unchecked and black when checked.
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
        return dinamicoList.size();
    }

    @Override
    public Object getItem(int position) {
        return dinamicoList.get(position);
    }

    public static List<DinamicoInspecaoFinal> getListaAtualizada() {
        return dinamicoList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int ref, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A row is inflated only when no recycled view is given, and its views are cached in a
        // ViewHolder kept as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inspecao_final_estatico_adapter, null);
            holder = new ViewHolder();

            holder.tvDescricao = (TextView) convertView.findViewById(R.id.tv_descricao);
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row index is stored first, and the listeners read holder.ref only when they fire, so
        // a recycled view always updates the item it currently shows.
        holder.ref = ref;
        holder.cbCheck.setButtonTintList(colorList);
        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dinamicoList.get(holder.ref).setMarcacao(isChecked);
            }
        });

        holder.tvDescricao.setText(dinamicoList.get(holder.ref).getDescricao());
        holder.tvDescricao.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is consumed, showing the full description; other actions return
                // false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Toast.makeText(activity, dinamicoList.get(holder.ref).getDescricao(), Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });

        // This runs after the listener is attached, so a change of state fires it, and it stores
        // the value the item already holds.
        holder.cbCheck.setChecked(dinamicoList.get(holder.ref).getMarcacao());
        holder.cbCheck.setEnabled(cbEnabled);

        return convertView;
    }

    /**
     * Calls notifyDataSetChanged so the visible rows are rebound and apply the flag through
     * setEnabled in getView.
     */
    public void desabilitaCheckboxDinamico(boolean cbEnabled) {
        this.cbEnabled = cbEnabled;
        notifyDataSetChanged();
    }
}
