/*
 * Adapts a list of Evidencia objects to grid cells. Each cell shows a camera placeholder, loads
 * the evidence's photo over it when the evidence has one, and shows a description that
 * ResumoListener supplies. The list is used as passed in.
 */
package com.example.hondamobile.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hondamobile.R;

import java.util.List;

import linx.lib.model.oficina.evidencia.Evidencia;
import linx.lib.util.io.ImageLoader;

/**
 * Grid cells of the check-in summary: each evidence's photo and what it shows.
 */
public class ResumoAdapter extends BaseAdapter {
    private final Context context;
    private final ResumoFragment.ResumoListener resumoListener;
    private final List<Evidencia> evidencias;
    private final ImageLoader imageLoader;

    public ResumoAdapter(Context context, ResumoFragment.ResumoListener resumoListener, List<Evidencia> evidencias) {
        this.context = context;
        this.resumoListener = resumoListener;
        this.evidencias = evidencias;
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return evidencias.size();
    }

    @Override
    public Object getItem(int position) {
        return evidencias.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, and a new one is inflated only when none is given.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.checkin_resumo_adapter, parent, false);
        Evidencia evidencia = evidencias.get(position);
        ImageView ivFoto = convertView.findViewById(R.id.iv_resumo_foto);
        // The placeholder is reset first, so a recycled cell never keeps the previous evidence's
        // photo.
        ivFoto.setImageResource(R.drawable.camera_big);
        // idFoto 0 means no stored photo, and the placeholder stays.
        if (evidencia.getIdFoto() != 0)
            imageLoader.loadImageDirect(evidencia.getIdFoto(), 125, 222, ivFoto);
        ((TextView) convertView.findViewById(R.id.tv_resumo_descricao)).setText(resumoListener.getDescricaoParteChecklist(evidencia));
        return convertView;
    }
}
