/*
 * Shows the check-in's checklist as a ListView driven by ChecklistCategoriaAdapter. The adapter
 * works over the item list owned by CheckinActivity, so the fragment and the activity share the
 * same objects. The host must be CheckinActivity, which also acts as EvidenciasListener and
 * ChecklistListener. When the evidence editor returns, onActivityResult adds, edits or removes the
 * evidence in the activity's general list and in the item's own list, then redraws the rows.
 */
package com.example.hondamobile.checkin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.hondamobile.R;

import java.util.List;

import linx.lib.model.checklist.EvidenciasListener;
import linx.lib.model.checklist.ItemChecklistApollo;
import linx.lib.model.oficina.evidencia.Evidencia;
import linx.lib.model.oficina.evidencia.EvidenciaMultipart;
import linx.lib.model.oficina.veiculo.TipoVeiculo;
import linx.lib.model.solicitacao.Pacote;
import linx.lib.model.solicitacao.TipoServico;

/**
 * The check-in's checklist: Ok / Atenção / Reparar per item, with its observation and evidences.
 */
public class ChecklistFragment extends Fragment {

    /**
     * CheckinActivity implements this, supplying lookup lists and the per-item evidence checks and
     * removals.
     */
    public interface ChecklistListener {
        List<Pacote> getPacotes();

        List<TipoServico> getTiposServicos();

        List<TipoVeiculo> getTiposVeiculo();

        boolean itemChecklistPossuiEvidencia(int codigoItemChecklist);

        void removeEvidenciasItemChecklist(int codigoItemChecklist);
    }

    private ChecklistCategoriaAdapter adapter;
    /**
     * The same instance as CheckinActivity's list, so items loaded there appear here after a
     * notifyDataSetChanged.
     */
    private List<ItemChecklistApollo> itensChecklist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lista = (ListView) inflater.inflate(R.layout.checkin_checklist_fragment, container, false);
        // The cast ties this fragment to CheckinActivity; any other host throws
        // ClassCastException.
        itensChecklist = ((CheckinActivity) getActivity()).getItensChecklist();
        adapter = new ChecklistCategoriaAdapter(getActivity(), itensChecklist, this, (AppCompatActivity) getActivity());
        lista.setAdapter(adapter);
        return lista;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes when mostrarPasso shows this step again, since items or evidences may have
        // changed while it was hidden.
        if (!hidden)
            adapter.notifyDataSetChanged();
    }

    /**
     * Applies the evidence editor's result to the item it was opened for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests and cancelled edits are ignored.
        if (requestCode != ChecklistCategoriaAdapter.MANUTENCAO_EVIDENCIA_REQUEST || resultCode != Activity.RESULT_OK)
            return;
        EvidenciasListener listener = (EvidenciasListener) getActivity();
        // The editor returns an EvidenciaMultipart whose mode selects the action below.
        EvidenciaMultipart edm = data.getParcelableExtra("evidencia_multipart");
        switch (edm.getMode()) {
            case INCLUIR_CHECKLIST: {
                Evidencia evidencia = new Evidencia();
                evidencia.setCodigoChecklist(edm.getCodigoItemChecklist());
                evidencia.setChecklist(true);
                evidencia.setCamera(true);
                evidencia.setCodigoParteVeiculo(edm.getCodigoParteVeiculo());
                evidencia.setDescricaoParteVeiculo(edm.getDescricaoParteVeiculo());
                evidencia.setSequenciaEvidencia(edm.getSequenciaEvidencia());
                evidencia.setCaminhoFoto(edm.getImageName());
                evidencia.setIdFoto(edm.getIdFoto());
                evidencia.setObservacao(edm.getObservacao());
                listener.getEvidenciasGeral().add(evidencia);
                // positionChecklist is an index into itensChecklist, so the item order must not
                // change while the editor is open. The same Evidencia object goes into both lists.
                itensChecklist.get(edm.getPositionChecklist()).getEvidencias().add(evidencia);
                break;
            }
            case ALTERAR_CHECKLIST:
                // Updates each evidence with that sequence number in the general list. Objects
                // added by INCLUIR_CHECKLIST are shared with their item's list, so the item sees
                // the change too.
                for (Evidencia evidencia : listener.getEvidenciasGeral())
                    if (evidencia.getSequenciaEvidencia() == edm.getSequenciaEvidencia()) {
                        evidencia.setCaminhoFoto(edm.getImageName());
                        evidencia.setIdFoto(edm.getIdFoto());
                        evidencia.setObservacao(edm.getObservacao());
                    }
                break;
            case EXCLUIR_CHECKLIST:
                // Removes the evidence from the items first, then from the general list, both
                // matched by sequence number; no server call is made here.
                listener.removerEvidenciaChecklist(edm);
                listener.getEvidenciasGeral().removeIf(e -> e.getSequenciaEvidencia() == edm.getSequenciaEvidencia());
                break;
            default:
                break;
        }
        // Runs for every handled mode and for the default case, so the rows always redraw after an
        // accepted result.
        adapter.notifyDataSetChanged();
    }
}
