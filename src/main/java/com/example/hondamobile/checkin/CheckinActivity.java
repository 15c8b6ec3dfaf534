/*
 * Runs one check-in as four step fragments held in passos and swapped by hide and show in
 * checkin_container. The activity holds the state those steps share and reads through listener
 * interfaces: client, vehicle, check-in number, checklist items, evidences, and the vehicle and
 * service types. The types come from the JSON that CarregamentoCamposCheckinActivity saved in
 * preferences. The first successful callEnviarCheckin stores the server's check-in number, which
 * unlocks the later steps and triggers carregarCheckin to fill the checklist, evidences and sketch
 * markers. encerraGeraNotaEntradaVeiculo saves with encerrar set, then requests the vehicle entry
 * invoice and finishes on success.
 */
package com.example.hondamobile.checkin;

import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinResposta;
import br.linx.dmscore.model.checkin.buscarVeiculoCheckin.BuscarVeiculoResposta;
import br.linx.dmscore.model.checkin.carregarCheckin.CarregarCheckinParametros;
import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinParametros;
import br.linx.dmscore.model.oficina.checkin.GeraNotaEntradaVeiculoParametros;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;

import com.example.hondamobile.R;
import com.example.hondamobile.geral.HONDAMobile;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import linx.lib.model.checklist.EvidenciasListener;
import linx.lib.model.checklist.ItemChecklistApollo;
import linx.lib.model.configuracao.Set;
import linx.lib.model.general.CamposChave;
import linx.lib.model.oficina.checkin.AgendaCliente;
import linx.lib.model.oficina.checkin.EvidenciaMarcacao;
import linx.lib.model.oficina.evidencia.Evidencia;
import linx.lib.model.oficina.evidencia.EvidenciaMultipart;
import linx.lib.model.oficina.veiculo.TipoVeiculo;
import linx.lib.model.solicitacao.Pacote;
import linx.lib.model.solicitacao.TipoServico;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The check-in in progress: hosts its steps (client, checklist, damage sketch, summary), holds the
 * client, the vehicle, the check-in number and the evidence list they share, sends the check-in
 * and closes it with the vehicle entry invoice.
 */
public class CheckinActivity extends AppCompatActivity implements ClienteFragment.ClienteListener, EvidenciasListener,
        ChecklistFragment.ChecklistListener, ResumoFragment.ResumoListener {

    /**
     * This field is static, so it outlives the activity and other classes can reach it. onCreate
     * replaces it with a fresh AgendaCliente each time.
     */
    public static AgendaCliente agendaCliente;

    /**
     * Stays 0 until the first send returns a number. mostrarPasso and callEnviarCheckin treat 0 as
     * "not created yet".
     */
    private int codigoCheckin;
    private BuscarClienteCheckinResposta cliente;
    private BuscarVeiculoResposta veiculoCliente;
    /**
     * This field is not final: setEvidencias can swap the list. getEvidencias and
     * getEvidenciasGeral return whatever list is current, so a holder of the old reference no
     * longer sees later changes.
     */
    private List<Evidencia> evidencias = new ArrayList<>();
    /**
     * This same instance is given to ChecklistFragment's adapter, so carregarCheckin fills it in
     * place and then only needs to notify the adapter.
     */
    private final List<ItemChecklistApollo> itensChecklist = new ArrayList<>();
    private final List<TipoVeiculo> tiposVeiculo = new ArrayList<>();
    private final List<TipoServico> tiposServicos = new ArrayList<>();
    private Evidencia assinaturaCliente, assinaturaConsultor;
    /**
     * The steps are created once per activity. mostrarPasso indexes them 0 to 3, and
     * carregarCheckin casts passos[1]'s view to the checklist ListView.
     */
    private final Fragment[] passos = {new ClienteFragment(), new ChecklistFragment(), new EvidenciasFragment(), new ResumoFragment()};
    private CheckinRepository checkinRepository;
    /**
     * Every subscription made here is added, and onDestroy clears them, so no callback reaches the
     * activity after it is destroyed.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_activity);
        // Resets static state that would otherwise carry the previous check-in's agenda and sketch
        // markers into this one.
        agendaCliente = new AgendaCliente();
        EvidenciasFragment.marcacaoList = null;
        ApiLinxDMS apiLinxDMS = new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true);
        checkinRepository = new CheckinRepositoryImpl(apiLinxDMS.createService(CheckinService.class));
        try {
            // A missing preference falls back to "{}", which gives empty type lists instead of an
            // error.
            JSONObject campos = new JSONObject(PreferenceManager.getDefaultSharedPreferences(this)
                    .getString(Set.CARREGAR_CAMPOS_CHECKIN_RESPONSE.key(), "{}"));
            JSONArray tipos = campos.optJSONArray("TiposVeiculo");
            // A missing array leaves its list empty; the null check is part of the loop condition.
            for (int i = 0; tipos != null && i < tipos.length(); i++)
                tiposVeiculo.add(new TipoVeiculo(tipos.getJSONObject(i)));
            JSONArray servicos = campos.optJSONArray("TiposServico");
            for (int i = 0; servicos != null && i < servicos.length(); i++)
                tiposServicos.add(new TipoServico(servicos.getJSONObject(i)));
        } catch (JSONException e) {
            // A malformed entry stops parsing at that point. Types read so far stay in the lists,
            // and the screen still opens.
            ErrorHandler.handle(getFragmentManager(), e);
        }
        findViewById(R.id.bt_passo_cliente).setOnClickListener(v -> mostrarPasso(0));
        findViewById(R.id.bt_passo_checklist).setOnClickListener(v -> mostrarPasso(1));
        findViewById(R.id.bt_passo_evidencias).setOnClickListener(v -> mostrarPasso(2));
        findViewById(R.id.bt_passo_resumo).setOnClickListener(v -> mostrarPasso(3));
        // Step 0 is never blocked by the check-in number check, so the client step is shown on
        // open.
        mostrarPasso(0);
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * The steps after the client's need the check-in number, which the first send gives.
     */
    void mostrarPasso(int passo) {
        // For example, tapping the checklist button (step 1) before the first send only shows the
        // toast, and the current step stays visible.
        if (passo > 0 && codigoCheckin == 0) {
            Toast.makeText(this, R.string.checkin_envie_primeiro, Toast.LENGTH_LONG).show();
            return;
        }
        FragmentTransaction transacao = getSupportFragmentManager().beginTransaction();
        // Added steps are hidden rather than removed, so each fragment keeps its view and state
        // when the user switches back.
        for (Fragment f : passos)
            if (f.isAdded())
                transacao.hide(f);
        // The first visit adds the fragment and later visits show it again, so each step is added
        // at most once.
        if (passos[passo].isAdded())
            transacao.show(passos[passo]);
        else
            transacao.add(R.id.checkin_container, passos[passo]);
        // commitNow applies the change before returning, so the fragment is attached and its view
        // exists once this returns.
        transacao.commitNow();
    }

    /**
     * Read from HONDAMobile's filial on every call; a non-numeric id throws NumberFormatException,
     * as in revenda.
     */
    private int empresa() {
        return Integer.parseInt(HONDAMobile.getFilial().getIdEmpresa());
    }

    private int revenda() {
        return Integer.parseInt(HONDAMobile.getFilial().getIdRevenda());
    }

    @Override
    public void setCliente(BuscarClienteCheckinResposta cliente) {
        this.cliente = cliente;
    }

    @Override
    public void setVeiculoCliente(BuscarVeiculoResposta veiculoCliente) {
        this.veiculoCliente = veiculoCliente;
    }

    @Override
    public int getCodigoCheckin() {
        return codigoCheckin;
    }

    List<ItemChecklistApollo> getItensChecklist() {
        return itensChecklist;
    }

    /**
     * Builds the save request from the current state, sending codigoCheckin as it stands (0 before
     * the first send) and encerrar as the close flag. cliente and veiculoCliente must be non-null
     * here, or reading their fields throws NullPointerException.
     */
    private ManterCheckinParametros parametrosCheckin(boolean encerrar) throws JSONException {
        JsonArray itens = new JsonArray();
        // Each item is serialised with org.json and parsed again into a Gson element, because the
        // request takes a Gson JsonArray.
        for (ItemChecklistApollo item : itensChecklist)
            itens.add(new JsonParser().parse(item.toJsonManter().toString()));
        return new ManterCheckinParametros(empresa(), revenda(), codigoCheckin, veiculoCliente.getPlaca(), cliente.getCliente(),
                veiculoCliente.getKm(), encerrar, itens);
    }

    /**
     * Saves the check-in (a new one gets its number from the server and then loads its checklist,
     * markers and evidences), then offers to close it with the vehicle entry invoice.
     */
    @Override
    public void callEnviarCheckin() {
        // Without both, the request cannot be built, so nothing is sent and the user is told.
        if (cliente == null || veiculoCliente == null) {
            Toast.makeText(this, R.string.checkin_informe_cliente_veiculo, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The request is built before subscribing, so a JSONException from an item reaches the
            // catch below, not the error callback.
            compositeDisposable.add(checkinRepository.manterCheckin(parametrosCheckin(false))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resposta -> {
                        // Only the first successful send takes the server's number and loads the
                        // check-in. Later sends keep the number and only save again.
                        if (codigoCheckin == 0) {
                            codigoCheckin = resposta.getNroCheckin();
                            // Runs alongside the dialog; the checklist fills in when that reply
                            // arrives.
                            carregarCheckin();
                        }
                        // Encerrar goes on to closing. Continuar opens the checklist step, which
                        // the stored number now allows.
                        new AlertDialog.Builder(this)
                                .setTitle("Check-in " + codigoCheckin)
                                .setMessage(R.string.checkin_gravado_encerrar)
                                .setPositiveButton(R.string.checkin_encerrar, new EncerraGeraNotaClickListener(this))
                                .setNegativeButton(R.string.checkin_continuar, (dialog, which) -> mostrarPasso(1))
                                .show();
                    }, e -> ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e))));
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    /**
     * Loads the check-in's checklist, the sketch markers and the evidences taken so far, and makes
     * the check-in's folder for its local files.
     */
    private void carregarCheckin() {
        compositeDisposable.add(checkinRepository.carregarCheckin(new CarregarCheckinParametros(empresa(), revenda(), codigoCheckin))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resposta -> {
                    // Each list in the reply is turned into a string and parsed with org.json, so
                    // every element must be a JSON object. A JSONException thrown inside this
                    // consumer ends up in the error callback.
                    JSONArray itens = new JSONArray(String.valueOf(resposta.getItensChecklist()));
                    // Items are appended, not replaced. This runs once per check-in, because
                    // callEnviarCheckin calls it only while the number is 0.
                    for (int i = 0; i < itens.length(); i++)
                        itensChecklist.add(new ItemChecklistApollo(itens.getJSONObject(i)));
                    // The checklist view exists only after that step has been shown. If it has
                    // not, the adapter is created later over the already filled list.
                    if (passos[1].getView() != null)
                        ((BaseAdapter) ((ListView) passos[1].getView()).getAdapter()).notifyDataSetChanged();
                    JSONArray lidas = new JSONArray(String.valueOf(resposta.getEvidencias()));
                    for (int i = 0; i < lidas.length(); i++) {
                        Evidencia evidencia = new Evidencia(lidas.getJSONObject(i));
                        // An evidence counts as a checklist evidence when its checklist code is
                        // non-zero.
                        evidencia.setChecklist(evidencia.getCodigoChecklist() != 0);
                        evidencias.add(evidencia);
                    }
                    List<EvidenciaMarcacao> marcacoes = new ArrayList<>();
                    JSONArray lista = new JSONArray(String.valueOf(resposta.getMarcacoes()));
                    for (int i = 0; i < lista.length(); i++)
                        marcacoes.add(new EvidenciaMarcacao(lista.getJSONObject(i)));
                    // The markers are published through a static field for EvidenciasFragment to
                    // read.
                    EvidenciasFragment.marcacaoList = marcacoes;
                    // Makes a local folder under external storage named after the check-in number,
                    // e.g. honda-mobile/checkins/1234 for check-in 1234.
                    new File(Environment.getExternalStorageDirectory(), "honda-mobile/checkins/" + codigoCheckin).mkdirs();
                }, e -> ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e))));
    }

    /**
     * Closes the check-in and asks for the vehicle entry invoice; the screen ends when both are done.
     */
    void encerraGeraNotaEntradaVeiculo() {
        try {
            // The invoice request starts only after the closing save succeeds. If the save fails,
            // flatMap never runs and the error callback handles the failure.
            compositeDisposable.add(checkinRepository.manterCheckin(parametrosCheckin(true))
                    .flatMap(resposta -> checkinRepository.geraNotaEntradaVeiculo(new GeraNotaEntradaVeiculoParametros(empresa(), revenda(), codigoCheckin)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // A non-success status is turned into an exception message for
                        // ErrorHandler, and the screen stays open so the user can try again.
                        if (response.isSuccessful()) {
                            Toast.makeText(this, R.string.checkin_nota_gerada, Toast.LENGTH_LONG).show();
                            // Finishing triggers onDestroy, which clears any subscriptions still
                            // running.
                            finish();
                        } else {
                            ErrorHandler.handle(getFragmentManager(), new Exception(DMSErrorHandler.CheckErrorResponse(response)));
                        }
                    }, e -> ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e))));
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    /**
     * getEvidenciasGeral and getEvidencias return the same list, so an add through either is seen
     * by every holder of it.
     */
    @Override
    public List<Evidencia> getEvidenciasGeral() {
        return evidencias;
    }

    @Override
    public List<Evidencia> getEvidencias() {
        return evidencias;
    }

    @Override
    public void setEvidencias(List<Evidencia> evidencias) {
        this.evidencias = evidencias;
    }

    /**
     * getTiposVeiculos and getTiposVeiculo come from two interfaces but return the same list.
     */
    @Override
    public List<TipoVeiculo> getTiposVeiculos() {
        return tiposVeiculo;
    }

    @Override
    public List<TipoVeiculo> getTiposVeiculo() {
        return tiposVeiculo;
    }

    /**
     * Unlinks the evidence from its checklist item; the general list is left to the caller.
     */
    @Override
    public void removerEvidenciaChecklist(EvidenciaMultipart evidenciaMultipart) {
        // Matches by sequence number across every item, so an evidence linked to several items is
        // removed from all of them.
        for (ItemChecklistApollo item : itensChecklist)
            item.getEvidencias().removeIf(e -> e.getSequenciaEvidencia() == evidenciaMultipart.getSequenciaEvidencia());
    }

    @Override
    public List<Pacote> getPacotes() {
        // No packages are offered during check-in; each call returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public List<TipoServico> getTiposServicos() {
        return tiposServicos;
    }

    /**
     * Only the general evidence list is searched; the items' own lists are not consulted.
     */
    @Override
    public boolean itemChecklistPossuiEvidencia(int codigoItemChecklist) {
        for (Evidencia evidencia : evidencias)
            if (evidencia.getCodigoChecklist() == codigoItemChecklist)
                return true;
        return false;
    }

    /**
     * Deletes the item's evidences on the server and drops them from the lists.
     */
    @Override
    public void removeEvidenciasItemChecklist(int codigoItemChecklist) {
        // Iterates over a copy so evidences can be removed from the live list inside the loop
        // without a ConcurrentModificationException.
        for (Evidencia evidencia : new ArrayList<>(evidencias)) {
            if (evidencia.getCodigoChecklist() != codigoItemChecklist)
                continue;
            // The local removal does not wait for the server. A failed delete is reported, but the
            // evidence is not put back.
            evidencias.remove(evidencia);
            compositeDisposable.add(checkinRepository.deletarEvidenciaCheckin(empresa(), revenda(), codigoCheckin, evidencia.getSequenciaEvidencia())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ok -> {
                    }, e -> ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e))));
        }
        // The item's own list is cleared separately, because the general list and the item lists
        // are kept in step by hand.
        for (ItemChecklistApollo item : itensChecklist)
            if (item.getCodigoItemChecklist() == codigoItemChecklist)
                item.getEvidencias().clear();
    }

    @Override
    public void setAssinaturaCliente(Evidencia evidenciaAssinaturaCliente) {
        assinaturaCliente = evidenciaAssinaturaCliente;
    }

    @Override
    public void setAssinaturaConsultor(Evidencia evidenciaAssinaturaConsultor) {
        assinaturaConsultor = evidenciaAssinaturaConsultor;
    }

    /**
     * No observation choices are offered; each call returns a new empty list.
     */
    @Override
    public List<CamposChave> getListaObservacoes(Evidencia evidencia) {
        return new ArrayList<>();
    }

    @Override
    public String getDescricaoParteChecklist(Evidencia evidencia) {
        // Uses the checklist item's description when the evidence's checklist code matches an
        // item, and otherwise falls back to the evidence's vehicle-part description.
        for (ItemChecklistApollo item : itensChecklist)
            if (item.getCodigoItemChecklist() == evidencia.getCodigoChecklist())
                return item.getDescricaoItem();
        return evidencia.getDescricaoParteVeiculo();
    }
}
