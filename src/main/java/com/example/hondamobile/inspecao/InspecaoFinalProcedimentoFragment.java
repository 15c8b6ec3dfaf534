/*
 * Shows the final-inspection procedure list and, for one kind of branch, a defect list, and saves
 * both back to InspecaoFinalActivity.inspecaoFinalObjeto. onCreate copies the object's lists into
 * local lists, and onCreateView binds them to two ListViews through their adapters. The defect
 * section, its header and its menu entry appear only when the branch's getBandeira() is "MBB" and
 * its getTipoRevenda() is "C". Menu taps append blank rows, and "salvar" writes the adapters'
 * static getListaAtualizada() lists into the object and then calls manterInspecaoFinal.
 */
package com.example.hondamobile.inspecao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.linx.dmscore.model.oficina.fichagerenciamento.ProcedimentoInspecaoFinal;
import br.linx.dmscore.model.oficina.fichagerenciamento.honda.ProcedimentoInspecaoFinalHonda;

import com.example.hondamobile.R;
import com.example.hondamobile.geral.HONDAMobile;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.empresaRevenda.Filial;
import linx.lib.util.csharp.HttpRequestC;

public class InspecaoFinalProcedimentoFragment extends Fragment {

    private InspecaoFinalProcedimentoAdapter procedimentoAdapter;
    private InspecaoFinalDefeitoAdapter defeitoAdapter;

    private HttpRequestC httpRequestC;

    private List<ProcedimentoInspecaoFinal> procedimentoList;
    private List<ProcedimentoInspecaoFinal> defeitoList;

    private ProcedimentoInspecaoFinal procedimento;
    private ProcedimentoInspecaoFinal defeito;

    private ListView lvItens;
    private ListView lvDefeitos;
    private View view;

    private Filial filial;

    /**
     * Counters for the ids of rows added from the menu. They start at 0 for each fragment instance
     * and are pre-incremented, so two taps on "add" create rows with ids 1 and 2.
     */
    private int idProcedimento = 0;
    private int idDefeito = 0;

    ProcedimentosListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The branch is read once here and used without a null check in onCreateView and
        // onCreateOptionsMenu, so HONDAMobile.FilialOnline must already be set.
        filial = HONDAMobile.FilialOnline;

        // New ArrayLists are filled with the object's elements, so rows appended here grow only
        // these lists and not the object's.
        procedimentoList = new ArrayList<>();
        defeitoList = new ArrayList<>();

        if (InspecaoFinalActivity.inspecaoFinalObjeto.getProcedimentoList() != null
                && InspecaoFinalActivity.inspecaoFinalObjeto.getProcedimentoList().size() > 0) {
            procedimentoList.addAll(InspecaoFinalActivity.inspecaoFinalObjeto.getProcedimentoList());
        }

        if (filial.getBandeira().equals("MBB") && filial.getTipoRevenda().equals("C")) {
            if (InspecaoFinalActivity.inspecaoFinalObjeto.getDefeitoList() != null
                    && InspecaoFinalActivity.inspecaoFinalObjeto.getDefeitoList().size() > 0) {
                defeitoList.addAll(InspecaoFinalActivity.inspecaoFinalObjeto.getDefeitoList());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.inspecao_final_fragment_procedimento, container, false);

        lvItens = (ListView) view.findViewById(R.id.lv_itens);
        lvDefeitos = (ListView) view.findViewById(R.id.lv_defeitos_inspecao);

        procedimentoAdapter = new InspecaoFinalProcedimentoAdapter((InspecaoFinalActivity) getActivity(), procedimentoList);
        defeitoAdapter = new InspecaoFinalDefeitoAdapter((InspecaoFinalActivity) getActivity(), defeitoList);

        lvItens.setAdapter(procedimentoAdapter);
        lvDefeitos.setAdapter(defeitoAdapter);

        LinearLayout layoutCabecalho = (LinearLayout) view.findViewById(R.id.ll_cabecalho_inpecao_final);
        LinearLayout layoutDefeitos = (LinearLayout) view.findViewById(R.id.ll_lista_defeitos_inpecao_final);
        LinearLayout layoutItens = (LinearLayout) view.findViewById(R.id.ll_lista_itens_inspecao_final);

        // Outside the "MBB"/"C" combination, the header and defect layouts are set to GONE and the
        // item list's layout weight is set to 90, so it takes the freed space.
        if (!filial.getBandeira().equals("MBB") || !filial.getTipoRevenda().equals("C")) {
            layoutCabecalho.setVisibility(View.GONE);
            layoutDefeitos.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutItens.getLayoutParams();

            layoutParams.weight = 90;
            layoutItens.setLayoutParams(layoutParams);
        }

        // A finished inspection passes false to the disabling methods of both adapters. A null
        // getFinalizada() counts as not finished.
        if (filial.getBandeira().equals("MBB") && filial.getTipoRevenda().equals("C")) {
            if (InspecaoFinalActivity.inspecaoFinalObjeto.getFinalizada() != null
                    && InspecaoFinalActivity.inspecaoFinalObjeto.getFinalizada() == true) {
                procedimentoAdapter.desabilitaProcedimentos(false);
                defeitoAdapter.desabilitaDefeitos(false);
            }
        }

        return view;
    }

    /**
     * Appends a row with the given id and empty check, observation and procedure text. It then
     * builds a new adapter over the same list and attaches it to the ListView so the new row is
     * shown.
     */
    private void adicionarItem(int id) {
        procedimento = new ProcedimentoInspecaoFinalHonda();

        procedimento.setId(id);
        procedimento.setCheck("");
        procedimento.setObservacao("");
        procedimento.setProcedimento("");

        procedimentoList.add(procedimento);
        procedimentoAdapter = new InspecaoFinalProcedimentoAdapter((InspecaoFinalActivity) getActivity(), procedimentoList);
        lvItens.setAdapter(procedimentoAdapter);

        procedimentoAdapter.notifyDataSetChanged();
    }

    /**
     * Follows the same steps as adicionarItem for the defect list. The row's id comes from the
     * idDefeito field, which onOptionsItemSelected increments just before the call.
     */
    private void adicionarDefeito(int id) {
        defeito = new ProcedimentoInspecaoFinalHonda();

        defeito.setId(idDefeito);
        defeito.setCheck("");
        defeito.setObservacao("");
        defeito.setProcedimento("");

        defeitoList.add(defeito);
        defeitoAdapter = new InspecaoFinalDefeitoAdapter((InspecaoFinalActivity) getActivity(), defeitoList);
        lvDefeitos.setAdapter(defeitoAdapter);

        defeitoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_bar_inspecao_final_procedimento_fragment, menu);

        // The "add defect" entry is hidden under the same condition that hides the defect section
        // in onCreateView.
        if (!filial.getBandeira().equals("MBB") || !filial.getTipoRevenda().equals("C")) {
            menu.findItem(R.id.add_defeito).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemMenu = item.getItemId();
        switch (itemMenu) {
            case R.id.add:
                adicionarItem(++idProcedimento);
                break;
            case R.id.add_defeito:
                adicionarDefeito(++idDefeito);
                break;
            case R.id.salvar:
                // The adapters' lists are written into the shared object before
                // manterInspecaoFinal runs, so the save sees the edited rows.
                InspecaoFinalActivity.inspecaoFinalObjeto.setProcedimentoList(InspecaoFinalProcedimentoAdapter.getListaAtualizada());
                InspecaoFinalActivity.inspecaoFinalObjeto.setDefeitoList(InspecaoFinalDefeitoAdapter.getListaAtualizada());
                InspecaoFinalActivity.manterInspecaoFinal(getActivity().getFragmentManager(), null);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public interface ProcedimentosListener {
        boolean checaPendenciaProcedimentos(boolean temPendencias);
    }

    /**
     * Returns true if any row in either adapter list has a check value other than "OK". Every row
     * is visited, and two empty lists give false. For example, checks "OK", "" and "OK" give true.
     */
    public boolean temPendenciasProcedimentos() {
        boolean temPendencia = false;

        for (ProcedimentoInspecaoFinal procedimentoInspecaoFinal : InspecaoFinalProcedimentoAdapter.getListaAtualizada()) {
            if (!procedimentoInspecaoFinal.getCheck().equals("OK")) {
                temPendencia = true;
            }
        }

        for (ProcedimentoInspecaoFinal procedimentoInspecaoFinal : InspecaoFinalDefeitoAdapter.getListaAtualizada()) {
            if (!procedimentoInspecaoFinal.getCheck().equals("OK")) {
                temPendencia = true;
            }
        }

        return temPendencia;
    }
}
