/*
 * Binds a list of checklist items to rows where the user marks each item Ok, attention or repair,
 * types an observation and manages photo evidences. getView reuses a recycled row by pointing its
 * holder at the current position, so the status buttons and text watcher write straight into the
 * shared ItemChecklistApollo list where the answers are kept. Evidences live in a general list
 * held by the host activity behind EvidenciasListener. Each row reads that list to colour its
 * camera icon, and showPopupEvidencia turns a chosen popup entry into an EvidenciaMultipart that
 * opens ManutencaoEvidenciaActivity for a result.
 */
package com.example.hondamobile.checkin;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hondamobile.R;
import com.example.hondamobile.geral.HONDAMobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import linx.lib.model.checklist.EvidenciasListener;
import linx.lib.model.checklist.ItemChecklistApollo;
import linx.lib.model.general.CamposChave;
import linx.lib.model.general.ModoOperacao;
import linx.lib.model.oficina.evidencia.Evidencia;
import linx.lib.model.oficina.evidencia.EvidenciaMultipart;
import linx.lib.model.oficina.veiculo.TipoVeiculo;
import linx.lib.model.solicitacao.Pacote;
import linx.lib.model.solicitacao.TipoServico;
import linx.lib.util.quickAction.MenuAtalhoItem;

public class ChecklistCategoriaAdapter extends BaseAdapter {
    private Context context;
    private AppCompatActivity activity;
    private List<ItemChecklistApollo> itensChecklist;
    private LayoutInflater inflater;
    private boolean todosItensChecados;
    private HashMap<Integer, Boolean> cbOkMarcados;
    /**
     * Holds the last row view bound for each position; because rows are recycled, one view can be
     * stored under several positions at once.
     */
    private HashMap<Integer, View> viewByPosition;
    private HashMap<Integer, Integer> observacoesMap;
    /**
     * Keyed by category code; the constructor adds an empty inner map for each category that has
     * at least one item with a non-null observation.
     */
    private HashMap<Integer, HashMap<Integer, Integer>> observacoesCategoriasMap;
    private HashMap<Integer, ArrayList<CamposChave>> observacoesListMap;
    private HashMap<String, Integer> solicitacoesIncluidasMap;
    private List<Pacote> pacotes;
    private List<TipoServico> tiposServicos;
    private List<String> listObservacao;
    /**
     * Request code passed to startActivityForResult when the evidence editor is opened from the
     * popup.
     */
    static final int MANUTENCAO_EVIDENCIA_REQUEST = 1;
    /**
     * Both listeners are the fragment's host activity, cast in the constructor.
     */
    private EvidenciasListener evidenciasListener;
    private ChecklistFragment.ChecklistListener checklistListener;
    private ChecklistFragment checklistFragment;
    private List<TipoVeiculo> tiposVeiculo;

    /**
     * The fragment must already be attached, and its activity must implement both
     * EvidenciasListener and ChecklistFragment.ChecklistListener; otherwise a cast throws
     * ClassCastException, or a null activity fails with NullPointerException at the getPacotes
     * call.
     */
    public ChecklistCategoriaAdapter(Context context,
                      List<ItemChecklistApollo> itensChecklist,
                      ChecklistFragment checklistFragment,
                      AppCompatActivity activity) {
        this.context=context;
        this.itensChecklist=itensChecklist;
        this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checklistFragment = checklistFragment;
        evidenciasListener = (EvidenciasListener) checklistFragment.getActivity();
        this.checklistListener = (ChecklistFragment.ChecklistListener) checklistFragment.getActivity();
        // Packages, service types and vehicle types are fetched from the host only once, here; if
        // the host later returns a different list, this adapter keeps the old one.
        this.pacotes = checklistListener.getPacotes();
        this.tiposServicos = checklistListener.getTiposServicos();
        this.activity = activity;
        this.todosItensChecados=false;
        this.cbOkMarcados = new HashMap<Integer, Boolean>();
        this.observacoesMap = new HashMap<Integer, Integer>();
        this.observacoesCategoriasMap = new HashMap<Integer, HashMap<Integer, Integer>>();
        this.viewByPosition = new HashMap<Integer, View>();
        // Items with a null observation are skipped. For example, items in categories 3, 3 and 5,
        // all with observations, leave exactly two keys, 3 and 5, each with an empty inner map.
        for (ItemChecklistApollo item : itensChecklist) {
            if(item.getObservacao()!=null){
                HashMap<Integer, Integer> observacoes = new HashMap<Integer, Integer>();
                // When the category already has a map, the same map is put back, so the first map
                // created for a category is the one kept.
                if(observacoesCategoriasMap.containsKey(item.getCodigoCategoria())) {
                    HashMap<Integer, Integer> observacoesCategoria = observacoesCategoriasMap.get(item.getCodigoCategoria());

                    observacoesCategoriasMap.put(item.getCodigoCategoria(), observacoesCategoria);

                } else {
                    observacoesCategoriasMap.put(item.getCodigoCategoria(), observacoes);
                }
            }
        }
        this.observacoesListMap = new HashMap<Integer, ArrayList<CamposChave>>();
        this.tiposVeiculo = checklistListener.getTiposVeiculo();
    }
    @Override
    public int getCount() {
        return itensChecklist.size();
    }
    @Override
    public Object getItem(int position) {
        return itensChecklist.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows whatever item sits at that index after the list
        // changes.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // New rows are inflated without a parent, and their views are cached in a ViewHolder
        // stored as the tag. Recycled rows fetch that holder instead of searching for views again.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.checkin_checklist_adapter, null);
            holder=new ViewHolder();
            holder.llCheckinChecklistAdapter = (LinearLayout) convertView.findViewById(R.id.ll_checkin_checklist_adapter);
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_checkin_checklist_adapter_item);
            holder.tvDescricaoItem = (TextView) convertView.findViewById(R.id.tv_checkin_checklist_item);
            holder.rgOkReparar = (RadioGroup) convertView.findViewById(R.id.rg_checkin_ckecklist_ok_reparar);
            holder.rbReparar = (RadioButton) convertView.findViewById(R.id.rb_checkin_checklist_reparo);
            holder.rbOk = (RadioButton) convertView.findViewById(R.id.rb_checkin_checklist_ok);
            holder.rbAtencao = (RadioButton) convertView.findViewById(R.id.rb_checkin_checklist_atencao);
            holder.ivAlerta = (ImageView) convertView.findViewById(R.id.iv_checkin_checklist_alerta);
            holder.spObservacaoCheckList = (EditText) convertView.findViewById(R.id.sp_checkin_checklist_observacao);
            holder.etNovoItemCheckList = (EditText) convertView.findViewById(R.id.et_checkin_checklist_item);
            holder.llTitulo = (LinearLayout) convertView.findViewById(R.id.ll_checkin_checklist_adapter_titulo);
            holder.ivEvidenciaChecklist = (ImageView) convertView.findViewById(R.id.iv_evidencia_checklist);
            
            // Starts hidden; the status branch and the observation check further down decide
            // whether it appears.
            holder.spObservacaoCheckList.setVisibility(View.INVISIBLE);

            // These enabled states are decided only when a row is first inflated. A recycled row
            // keeps the state it got at creation, even when it is bound to another position.
            if(CheckinActivity.agendaCliente != null && CheckinActivity.agendaCliente.isImportado()){
                holder.rbOk.setEnabled(false);
                holder.rbReparar.setEnabled(false);
                holder.rbAtencao.setEnabled(false);
            }

            // With an open service order the whole row is disabled, including the evidence icon
            // and the observation field, not just the three status buttons.
            if(CheckinActivity.agendaCliente != null && CheckinActivity.agendaCliente.isOrdemServicoAberta()){
                holder.rbOk.setEnabled(false);
                holder.rbReparar.setEnabled(false);
                holder.rbAtencao.setEnabled(false);

                holder.llItem.setEnabled(false);
                holder.ivAlerta.setEnabled(false);
                holder.rgOkReparar.setEnabled(false);
                holder.llTitulo.setEnabled(false);
                holder.ivEvidenciaChecklist.setEnabled(false);
                holder.spObservacaoCheckList.setEnabled(false);
                holder.llCheckinChecklistAdapter.setEnabled(false);
            }
            convertView.setTag(holder);

        } else {
            holder=(ViewHolder) convertView.getTag();
        }
        // Overwritten on every bind, so it records the most recent view for the position.
        viewByPosition.put(position,convertView);

        // Tipo 4 shows the attention button. The next check can still hide it (GONE) unless the
        // branch's bandeira is "HOND" and its tipoRevenda is "M".
        if(itensChecklist.get(position).getTipo() == 4)
            holder.rbAtencao.setVisibility(View.VISIBLE);
        else
            holder.rbAtencao.setVisibility(View.INVISIBLE);

        if(!HONDAMobile.getFilial().getBandeira().equals("HOND") || !HONDAMobile.getFilial().getTipoRevenda().equals("M"))

            holder.rbAtencao.setVisibility(View.GONE);

        // The radio group's tag is refreshed with the current position on every bind.
        holder.rgOkReparar.setTag(position);

        // The listeners below read ref when they fire, not the position captured here. A recycled
        // row therefore always edits the item it currently shows, and keeps a single watcher.
        holder.ref = position;
        holder.spObservacaoCheckList.removeTextChangedListener(holder.watcher);
        holder.spObservacaoCheckList.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change is copied into the item the row currently shows. The setText
                // call further down also fires this watcher, which writes the item's own
                // observation back into it.
                itensChecklist.get(holder.ref).setObservacao(s.toString());
            }
        });

        // Sets Ok and clears repair and attention, so the item carries a single status. It also
        // hides the observation field and deletes any evidences already attached to this item,
        // turning the camera icon back to the plain drawable.
        holder.rbOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                itensChecklist.get(holder.ref).setReparar(false);
                itensChecklist.get(holder.ref).setAtencao(false);
                itensChecklist.get(holder.ref).setOk(true);
                holder.spObservacaoCheckList.setVisibility(android.view.View.INVISIBLE);
                holder.rbOk.setBackgroundResource(R.drawable.apptheme_btn_check_on_ok_vw);
                holder.rbReparar.setBackgroundResource(R.drawable.apptheme_btn_check_off_reparo_vw);
                holder.rbAtencao.setBackgroundResource(R.drawable.apptheme_btn_check_off_atencao_vw);
                int codigoItemChecklist = itensChecklist.get(holder.ref).getCodigoItemChecklist();
                // The check runs first, so the host removes evidences only for items that have at
                // least one.
                if(checklistListener.itemChecklistPossuiEvidencia(codigoItemChecklist)) {
                    checklistListener.removeEvidenciasItemChecklist(codigoItemChecklist);
                    holder.ivEvidenciaChecklist.setImageResource(R.drawable.camera_big);
                }
            }
        });

        // Same flow as Ok, but sets attention; any evidences on the item are also removed here.
        holder.rbAtencao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                itensChecklist.get(holder.ref).setReparar(false);
                itensChecklist.get(holder.ref).setAtencao(true);
                itensChecklist.get(holder.ref).setOk(false);
                holder.spObservacaoCheckList.setVisibility(android.view.View.INVISIBLE);
                holder.rbAtencao.setBackgroundResource(R.drawable.apptheme_btn_check_on_atencao_vw);
                holder.rbReparar.setBackgroundResource(R.drawable.apptheme_btn_check_off_reparo_vw);
                holder.rbOk.setBackgroundResource(R.drawable.apptheme_btn_check_off_vw);
                int codigoItemChecklist = itensChecklist.get(holder.ref).getCodigoItemChecklist();
                if(checklistListener.itemChecklistPossuiEvidencia(codigoItemChecklist)) {
                    checklistListener.removeEvidenciasItemChecklist(codigoItemChecklist);
                    holder.ivEvidenciaChecklist.setImageResource(R.drawable.camera_big);
                }
            }
        });

        // Repair is the one status that shows the observation field and leaves existing evidences
        // in place.
        holder.rbReparar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                itensChecklist.get(holder.ref).setReparar(true);
                itensChecklist.get(holder.ref).setOk(false);
                itensChecklist.get(holder.ref).setAtencao(false);
                holder.spObservacaoCheckList.setVisibility(android.view.View.VISIBLE);
                holder.rbReparar.setBackgroundResource(R.drawable.apptheme_btn_check_on_reparo_vw);
                holder.rbOk.setBackgroundResource(R.drawable.apptheme_btn_check_off_vw);
                holder.rbAtencao.setBackgroundResource(R.drawable.apptheme_btn_check_off_atencao_vw);
            }
        });

        // The title block is always hidden and the item block always shown, whatever an earlier
        // item left in the recycled view.
        holder.llTitulo.setVisibility(View.GONE);
        holder.llItem.setVisibility(View.VISIBLE);
        holder.tvDescricaoItem.setText(itensChecklist.get(position).getDescricaoItem());

        // Restores the stored status into the recycled row, checking Ok first, then repair, then
        // attention. An item with more than one flag set shows only the first match.
        if(itensChecklist.get(position).isOk()) {
            // The group is checked by child index: Ok is child 0, attention child 1 and repair
            // child 2, matching the branches below.
            holder.rgOkReparar.check(((RadioButton)holder.rgOkReparar.getChildAt(0)).getId());
            holder.rbOk.setBackgroundResource(R.drawable.apptheme_btn_check_on_ok_vw);
            holder.rbReparar.setBackgroundResource(R.drawable.apptheme_btn_check_off_reparo_vw);
            holder.rbAtencao.setBackgroundResource(R.drawable.apptheme_btn_check_off_atencao_vw);
            holder.spObservacaoCheckList.setVisibility(View.INVISIBLE);
        } else if(itensChecklist.get(position).isReparar()) {
            holder.rgOkReparar.check(((RadioButton)holder.rgOkReparar.getChildAt(2)).getId());
            holder.rbReparar.setBackgroundResource(R.drawable.apptheme_btn_check_on_reparo_vw);
            holder.rbAtencao.setBackgroundResource(R.drawable.apptheme_btn_check_off_atencao_vw);
            holder.rbOk.setBackgroundResource(R.drawable.apptheme_btn_check_off_vw);
            holder.spObservacaoCheckList.setVisibility(View.VISIBLE);
        } else if(itensChecklist.get(position).isAtencao()) {
            holder.rgOkReparar.check(((RadioButton)holder.rgOkReparar.getChildAt(1)).getId());
            holder.rbAtencao.setBackgroundResource(R.drawable.apptheme_btn_check_on_atencao_vw);
            holder.rbReparar.setBackgroundResource(R.drawable.apptheme_btn_check_off_reparo_vw);
            holder.rbOk.setBackgroundResource(R.drawable.apptheme_btn_check_off_vw);
            holder.spObservacaoCheckList.setVisibility(View.INVISIBLE);
        } else {
            // With no status set, only the backgrounds and the field visibility are reset; the
            // radio group is not told to check anything.
            holder.rbOk.setBackgroundResource(R.drawable.apptheme_btn_check_off_vw);
            holder.rbAtencao.setBackgroundResource(R.drawable.apptheme_btn_check_off_atencao_vw);
            holder.rbReparar.setBackgroundResource(R.drawable.apptheme_btn_check_off_reparo_vw);
            holder.spObservacaoCheckList.setVisibility(View.INVISIBLE);
        }

        // Uses holder.ref, which equals position at this point, because it was set earlier in this
        // call.
        holder.spObservacaoCheckList.setText(itensChecklist.get(holder.ref).getObservacao());
        // A non-empty observation makes the field visible even for Ok or attention items,
        // overriding the visibility chosen above.
        if(itensChecklist.get(holder.ref).getObservacao() != null && !itensChecklist.get(holder.ref).getObservacao().isEmpty()) {
            holder.spObservacaoCheckList.setVisibility(View.VISIBLE);
        }

        // Reassigned on every bind, so the captured position is always the one this row currently
        // shows.
        holder.ivEvidenciaChecklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupEvidencia(v, position);
            }
        });

        if(itensChecklist.get(position).isAlerta())
            holder.ivAlerta.setVisibility(View.VISIBLE);
        else
            holder.ivAlerta.setVisibility((View.GONE));

        // Resets the icon first, because the recycled view may still show the previous item's red
        // icon. It turns red if any evidence in the general list carries this item's checklist
        // code.
        holder.ivEvidenciaChecklist.setImageResource(R.drawable.camera_big);
        for(Evidencia evidencia: evidenciasListener.getEvidenciasGeral()) {
            // Evidencia possui um codigo de Checklist, vinculando assim pela position com o itensChecklist.get(position).getCodigoItemChecklist()
            if(evidencia.getCodigoChecklist() == itensChecklist.get(position).getCodigoItemChecklist())
                holder.ivEvidenciaChecklist.setImageResource(R.drawable.camera_big_red);
        }

        return convertView;
    }

    /**
     * Caches the row's views; ref and watcher carry the binding state that getView replaces on
     * each reuse.
     */
    private class ViewHolder{
        public LinearLayout llCheckinChecklistAdapter;
        public LinearLayout llItem;
        public TextView tvDescricaoItem;
        public TextView tvTituloCategoria;
        public RadioGroup rgOkReparar;
        public RadioButton rbReparar;
        public RadioButton rbOk;
        public RadioButton rbAtencao;
        public ImageView ivAlerta;
        public EditText spObservacaoCheckList;
        public EditText etNovoItemCheckList;
        public LinearLayout llTitulo;
        public ImageView ivEvidenciaChecklist;
        public int ref;
        public TextWatcher watcher;
        public ArrayList<CamposChave> listaObservacoes;
        public CheckBox cbOk;
    }

    /**
     * Scans the service types for code "CM" and returns that code if one is found. It returns an
     * empty string when the list is null or has no match.
     */
    private String retornaTipoServico(){
        String codigoTipoRevisao = "";
        if(tiposServicos != null) {
            for (TipoServico tipoServico : tiposServicos) {
                if (tipoServico.getCodigoTipoServico().equals("CM")) {
                    codigoTipoRevisao = tipoServico.getCodigoTipoServico();
                }
            }
        }

        return codigoTipoRevisao;
    }
    /**
     * Builds a popup whose first entry has a null evidence, followed by one entry per evidence of
     * the item at position. The chosen entry is turned into an EvidenciaMultipart and passed to
     * the evidence editor.
     */
    public void showPopupEvidencia(final View v, final int position) {
        final EvidenciasPopup evidenciasPopup = new EvidenciasPopup(checklistFragment.getActivity(), "Evidência", v);
        evidenciasPopup.addActionItem(new MenuAtalhoItem(null));
        // Counts every evidence, not just the matching ones, so each entry carries its index in
        // the general list. For example, with [A for item 5, B for item 7, C for item 7], item 7's
        // entries get 1 and 2.
        int indiceGeral = 0;
        for(Evidencia evidencia: evidenciasListener.getEvidenciasGeral()) {
            // Evidencia possui um codigo de Checklist, vinculando assim pela position com o itensChecklist.get(position).getCodigoItemChecklist()
            if(evidencia.getCodigoChecklist() == itensChecklist.get(position).getCodigoItemChecklist()){
                evidenciasPopup.addActionItem(new MenuAtalhoItem(indiceGeral, evidencia));
            }
            indiceGeral++;
        }

        evidenciasPopup.setOnActionItemClickListener(new EvidenciasPopup.OnActionItemClickListener() {
            @Override
            public void onItemClick(EvidenciasPopup source, int pos, int actionId) {
                // Fields common to both modes are filled first; in edit mode, the evidence's own
                // data then overwrites some of them.
                EvidenciaMultipart evidenciaMultipart = new EvidenciaMultipart();
                evidenciaMultipart.setCodigoCheckin(evidenciasListener.getCodigoCheckin());
                evidenciaMultipart.setCodigoFilial(HONDAMobile.getFilial().getCodigoFilial());
                evidenciaMultipart.setCodigoTipoVeiculo(16);
                evidenciaMultipart.setCodigoParteVeiculo(183);
                evidenciaMultipart.setDescricaoParteVeiculo(itensChecklist.get(position).getDescricaoItem());

                evidenciaMultipart.setCodigoItemChecklist(itensChecklist.get(position).getCodigoItemChecklist());

                // The popup's leading null-evidence entry is counted in pos, so subtracting one
                // removes it from the index.
                evidenciaMultipart.setPosition(pos - 1);
                evidenciaMultipart.setPositionChecklist(position);
                // A null observation becomes an empty string, so include mode never sends null;
                // edit mode replaces this value anyway.
                if (itensChecklist.get(position).getObservacao() != null) {
                    evidenciaMultipart.setObservacao(itensChecklist.get(position).getObservacao());
                } else {
                    evidenciaMultipart.setObservacao("");
                }

                // INCLUIR NOVA EVIDENCIA
                if(actionId == MenuAtalhoItem.NOVO) {
                    // In include mode the sequence is 0, and no image name or photo id is set.
                    evidenciaMultipart.setMode(ModoOperacao.INCLUIR_CHECKLIST);
                    evidenciaMultipart.setSequenciaEvidencia(0);
                } else {
                    evidenciaMultipart.setMode(ModoOperacao.ALTERAR_CHECKLIST);
                    // actionId is the evidence's index in the general list. In edit mode the
                    // evidence's own observation replaces the item's.
                    Evidencia evidencia = evidenciasListener.getEvidenciasGeral().get(actionId);
                    evidenciaMultipart.setSequenciaEvidencia(evidencia.getSequenciaEvidencia());
                    evidenciaMultipart.setImageName(evidencia.getCaminhoFoto());
                    evidenciaMultipart.setIdFoto(evidencia.getIdFoto());
                    evidenciaMultipart.setObservacao(evidencia.getObservacao());
                }

                Intent evidenciasIntent = new Intent(context, ManutencaoEvidenciaActivity.class);
                evidenciasIntent.putExtra("evidencia_multipart", evidenciaMultipart);
                evidenciasIntent.putExtra("checkin", evidenciasListener.getCodigoCheckin());
                // The activity is started through the fragment, so its result is delivered to the
                // fragment's onActivityResult with MANUTENCAO_EVIDENCIA_REQUEST.
                checklistFragment.startActivityForResult(evidenciasIntent, MANUTENCAO_EVIDENCIA_REQUEST);
            }
        });

        evidenciasPopup.show(v);
    }
}
