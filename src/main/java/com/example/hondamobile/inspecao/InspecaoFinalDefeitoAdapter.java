package com.example.hondamobile.inspecao;

import br.linx.dmscore.model.oficina.fichagerenciamento.ProcedimentoInspecaoFinal;

import java.util.List;

/**
 * Defect rows: the same item type and row as the procedures, with a list of their own.
 */
public class InspecaoFinalDefeitoAdapter extends InspecaoFinalProcedimentoAdapter {
    private static List<ProcedimentoInspecaoFinal> defeitoList;

    public InspecaoFinalDefeitoAdapter(InspecaoFinalActivity activity, List<ProcedimentoInspecaoFinal> lista) {
        super(activity, lista);
        defeitoList = lista;
    }

    public static List<ProcedimentoInspecaoFinal> getListaAtualizada() {
        return defeitoList;
    }

    public void desabilitaDefeitos(boolean habilitado) {
        desabilitaProcedimentos(habilitado);
    }
}
