/*
 * Supplies one list row per romaneio in the list last passed to setRomaneios, which it keeps as
 * given. Each row shows client name, OS number, romaneio number and request date, plus "Sim" only
 * when both signature ids are nonzero. The caller must call notifyDataSetChanged after
 * setRomaneios for the ListView to redraw.
 */
package com.example.hondamobile.romaneio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.linx.dmscore.model.romaneio.Romaneio;

import com.example.hondamobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BuscarRomaneioAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    private List<Romaneio> romaneios;
    SimpleDateFormat formatarData = new SimpleDateFormat("dd/MM/yyyy");

    public BuscarRomaneioAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts empty so getCount returns 0 before the first search arrives.
        romaneios = new ArrayList<>();
    }

    public void setRomaneios(List<Romaneio> romaneios) {
        // Stores the caller's list as is; a null list makes getCount throw on the next redraw.
        this.romaneios = romaneios;
    }

    @Override
    public int getCount() {
        return romaneios.size();
    }

    @Override
    public Object getItem(int position) {
        return romaneios.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it does not follow a romaneio across searches.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and recycled rows get a transparent background, so a color set
        // earlier does not carry over.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.busca_romaneio_item, parent, false);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The holder is rebuilt and every view looked up again on each call; the tag is set but
        // never read back.
        ViewHolder holder = new ViewHolder();
        holder.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
        holder.tvNomeCliente = (TextView) convertView.findViewById(R.id.tv_nome_cliente_romaneio);
        holder.tvNroOs = (TextView) convertView.findViewById(R.id.tv_nro_os);
        holder.tvNroRomaneio = (TextView) convertView.findViewById(R.id.tv_nro_romaneio);
        holder.tvPossuiAssinatura = (TextView) convertView.findViewById(R.id.tv_tem_assinatura);
        holder.tvDtaRomaneio = (TextView) convertView.findViewById(R.id.tv_data_romaneio);

        convertView.setTag(holder);

        Romaneio romaneio = (Romaneio) getItem(position);

        holder.tvNomeCliente.setText(romaneio.getNomeCliente());
        // A null OS shows as empty text, for example null gives "" and 42 gives "42".
        holder.tvNroOs.setText(String.valueOf(romaneio.getNroOs() == null ? "" : romaneio.getNroOs()));
        holder.tvNroRomaneio.setText(String.valueOf(romaneio.getRomaneio()));
        holder.tvDtaRomaneio.setText(formatarData.format(romaneio.getDataRequisicao()));
        // Both signatures must be present: mechanic id 5 with separator id 0 shows "Não".
        holder.tvPossuiAssinatura.setText(romaneio.getIdAssinaturaMecanico() != 0 && romaneio.getIdAssinaturaSeparador() != 0 ? "Sim" : "Não");

        return convertView;
    }

    private static class ViewHolder {
        public LinearLayout llItem;
        public TextView tvNomeCliente;
        public TextView tvNroOs;
        public TextView tvNroRomaneio;
        public TextView tvPossuiAssinatura;
        public TextView tvDtaRomaneio;
    }
}
