package com.example.hondamobile.checkin;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import linx.lib.util.quickAction.MenuAtalhoItem;

/**
 * Choice of "new photo", "new video" or one of the evidences already taken, for a sketch marker or
 * a checklist item.
 */
public class EvidenciasPopup {

    public interface OnActionItemClickListener {
        void onItemClick(EvidenciasPopup source, int pos, int actionId);
    }

    private final Context context;
    private final String titulo;
    private final List<MenuAtalhoItem> itens = new ArrayList<>();
    private OnActionItemClickListener listener;

    public EvidenciasPopup(Context context, String titulo, View anchor) {
        this.context = context;
        this.titulo = titulo;
    }

    public void addActionItem(MenuAtalhoItem item) {
        itens.add(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each entry reads "Nova foto", "Novo vídeo" or the evidence's observation (its sequence when
     * it has none); pos is the entry's index, the leading ones included.
     */
    public void show(View anchor) {
        String[] rotulos = new String[itens.size()];
        for (int i = 0; i < rotulos.length; i++) {
            MenuAtalhoItem item = itens.get(i);
            if (item.getActionId() == MenuAtalhoItem.NOVO)
                rotulos[i] = "Nova foto";
            else if (item.getActionId() == -2)
                rotulos[i] = "Novo vídeo";
            else if (item.getEvidencia().getObservacao() != null && !item.getEvidencia().getObservacao().isEmpty())
                rotulos[i] = item.getEvidencia().getObservacao();
            else
                rotulos[i] = "Evidência " + item.getEvidencia().getSequenciaEvidencia();
        }
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setItems(rotulos, (dialog, which) -> listener.onItemClick(this, which, itens.get(which).getActionId()))
                .show();
    }
}
