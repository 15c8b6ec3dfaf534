/*
 * Runs the final-inspection screen: a list of solutions, a grid of static checklist items, a grid
 * of dynamic checklist items, and the technician and inspector signature pads. onCreate fills the
 * three lists from the activity's static inspecaoFinalObjeto, or from built-in defaults, wraps
 * them in adapters and queries the evidence list; onTaskFinished uses that reply to show saved
 * signatures and, for MBB branches of type "C", to re-check pendencies. The options menu saves the
 * adapters' lists back into inspecaoFinalObjeto, adds solutions, or opens a conclude popup that
 * either calls the ficha print repository (MBB "C") or posts a checklist request through
 * HttpRequestC. A reply path is downloaded into the checkins folder on external storage and sent
 * to the print manager, and the activity finishes once pending print jobs reach zero. The flags
 * itensSalvos, temPendenciasGeral and finalizadoMarcado decide which path concluding takes.
 */
package com.example.hondamobile.inspecao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.oficina.fichagerenciamento.DinamicoInspecaoFinal;
import br.linx.dmscore.model.oficina.fichagerenciamento.EstaticoInspecaoFinal;
import br.linx.dmscore.model.oficina.fichagerenciamento.SolucaoInspecaoFinal;
import br.linx.dmscore.model.oficina.fichagerenciamento.honda.DinamicoInspecaoFinalHonda;
import br.linx.dmscore.model.oficina.fichagerenciamento.honda.EstaticoInspecaoFinalHonda;
import br.linx.dmscore.model.oficina.fichagerenciamento.honda.SolucaoInspecaoFinalHonda;
import br.linx.dmscore.model.oficina.fichagerenciamento.mbb.DinamicoInspecaoFinalMBB;
import br.linx.dmscore.model.oficina.fichagerenciamento.mbb.EstaticoInspecaoFinalMBB;
import br.linx.dmscore.model.oficina.fichagerenciamento.mbb.SolucaoInspecaoFinalMBB;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repository.oficina.fichaGerenciamento.FichaGerenciamentoRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.repositoryImp.oficina.fichagerenciamento.FichaGerenciamentoRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.service.oficina.fichagerenciamento.FichaGerenciamentoService;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.EmailUtils;
import br.linx.dmscore.util.assinatura.AssinaturaClick;
import br.linx.dmscore.util.assinatura.AssinaturaTools;
import br.linx.dmscore.util.assinatura.CreateAssinaturaConfig;
import br.linx.dmscore.util.print.PrintPDFUtil;
import br.linx.dmscore.util.print.PrintPdfAdapter;

import com.example.hondamobile.R;
import com.example.hondamobile.geral.HONDAMobile;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import linx.lib.model.empresaRevenda.Filial;
import linx.lib.model.general.EvidenciasAssinatura;
import linx.lib.model.general.ListaEvidencias;
import linx.lib.model.general.ListaEvidenciasResposta;
import linx.lib.model.general.QuemAssina;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.csharp.HttpRequestC;
import linx.lib.util.csharp.HttpRequestEventResponse;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.net.NetworkHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.ui.DialogHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class InspecaoFinalSolucaoFragment extends Fragment implements OnPostTaskListener,
                                                                      InspecaoFinalActivity.InspecaoFinalListener,
                                                                      View.OnClickListener, HttpRequestEventResponse {

    /**
     * Rebuilt by adicionarItem each time a solution is added, so this field always holds the
     * adapter that is currently attached to lvSolucao.
     */
    private InspecaoFinalSolucaoRetornoAdapter solucaoRetornoAdapter;
    private InspecaoFinalSolucaoEstaticoAdapter estaticoAdapter;
    private InspecaoFinalSolucaoDinamicoAdapter dinamicoAdapter;
    private ListView lvSolucao;
    private GridView lvEstatico;
    private GridView gvDinamico;
    private ImageButton ibAssinaturaTecnico;
    private ImageButton ibAssinaturaInspetor;
    /**
     * Last solution created by adicionarItem; setupList uses a local variable with the same name
     * and never touches this field.
     */
    private SolucaoInspecaoFinal solucaoRetorno;
    /**
     * Backing lists for the three adapters, built once in setupList, either copied from
     * inspecaoFinalObjeto or filled with defaults.
     */
    private List<SolucaoInspecaoFinal> solucaoList;
    private List<EstaticoInspecaoFinal> estaticoList;
    private List<DinamicoInspecaoFinal> dinamicoList;
    private boolean gravouInspetor;
    private boolean gravouTecnico;
    /**
     * Signatures of kind FICHA or FICHACON from the latest evidence reply; verificaPendencias
     * counts these entries together and treats fewer than two as missing signatures.
     */
    private List<EvidenciasAssinatura> listaAssinaturaInspecao;
    /**
     * Taken from HONDAMobile.FilialOnline in onCreate; its bandeira and tipoRevenda choose between
     * the MBB and Honda models and turn the finalize checkbox on or off.
     */
    private Filial filial;
    private View view;
    /**
     * Solution id counter. The default item gets 0, saved solutions raise it to their highest id, and
     * each added item gets the next value.
     */
    private int idSolucao = 0;
    /**
     * Both point at this fragment and serve as the callbacks passed to PostTask and HttpRequestC.
     */
    private OnPostTaskListener listener;
    private PostTask listaEvidenciasTask;
    /**
     * Starts as an empty list and is replaced by each LISTA_EVIDENCIAS reply; the signature pads
     * pass it to createEvidenciaMultiPartAssinatura.
     */
    private List<EvidenciasAssinatura> listaAssinatura = Collections.emptyList();
    /**
     * Read from the "temPendencia" argument only for MBB branches of type "C"; while true,
     * verificaPendencias always reports a pendency.
     */
    private boolean temPendenciaProcedimentos;
    /**
     * Set only on an automatic verificaPendencias run, which the conclude menu item triggers, and
     * read right afterwards to pick a branch.
     */
    private boolean temPendenciasGeral;
    private HttpRequestEventResponse httpResponse;
    private HttpRequestC httpRequestC;
    /**
     * Set when the conclude popup is opened; together with popupImprimir it decides whether
     * onEventSuccess marks the items as saved.
     */
    private boolean inspecaoFinalSalvar;
    /**
     * Set to true when the popup opens and changed afterwards only by clicks on its print
     * checkbox; the non-MBB request sends the e-mail, and onEventSuccess prints, only while it is
     * true.
     */
    private boolean popupImprimir = false;
    /**
     * Counts print jobs started by imprimir; the print adapter's callback lowers it, and the
     * activity finishes once it reaches zero or below.
     */
    private int impressoesPendentes = 0;
    private CheckinRepository checkinRepository;
    private FichaGerenciamentoRepository fichaGerenciamentoRepository;
    /**
     * Holds the download, print and upload subscriptions so onDestroy can drop them.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * True after a save succeeds (setItensSalvos or onEventSuccess) or after saving in demo mode;
     * every conclude path requires it.
     */
    private boolean itensSalvos;
    private boolean isMBB = false;
    private CheckBox cbFinalizarInspecao;
    private LinearLayout llInspecaoFinalizada;
    /**
     * Mirrors whether "Inspeção Finalizada" is checked; it is kept in step with
     * inspecaoFinalObjeto.setFinalizada.
     */
    private boolean finalizadoMarcado;
    private ImageLoader imageLoader;
    private AssinaturaTools assinaturaTools;

    private static final String MSG_CARREGANDO = "Carregando";

    /**
     * Target size passed to ImageLoader when a saved signature is loaded into one of the buttons.
     */
    private static final int PIC_ASSINATURA_HEIGHT = 100;
    private static final int PIC_ASSINATURA_WIDTH = 197;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Repository used by manterEvidencia to upload signature images, built against the base
        // URL stored in preferences plus "/LinxDms/".
        checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(getActivity()), "/LinxDms/",
                                                                     true).createService(CheckinService.class));
        filial = HONDAMobile.FilialOnline;
        listaAssinaturaInspecao = new ArrayList<>();
        isMBB = filial.getBandeira().equals("MBB");
        // Procedure pendencies only matter for MBB branches of type "C", so the argument is read
        // only in that case.
        if (isMBB && filial.getTipoRevenda().equals("C"))
            temPendenciaProcedimentos = getArguments().getBoolean("temPendencia");

        // Both callbacks are assigned before carregaListaEvidencias, which passes listener to
        // PostTask.
        listener = this;
        httpResponse = this;
        setHasOptionsMenu(true);
        assinaturaTools = new AssinaturaTools(requireContext());
        // The reply arrives asynchronously in onTaskFinished, where the saved signatures are
        // placed on the buttons.
        carregaListaEvidencias();

        fichaGerenciamentoRepository = new FichaGerenciamentoRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(requireContext()), "/LinxDms/",
                                                                                          true).createService(FichaGerenciamentoService.class));
        compositeDisposable = new CompositeDisposable();
        // setupList has to run before setupAdapter because the adapters wrap the lists. Both run
        // here, before onCreateView, which calls methods on the adapters.
        setupList();
        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.inspecao_final_fragment_solucao, container, false);
        lvSolucao = view.findViewById(R.id.lv_solucao);
        lvEstatico = view.findViewById(R.id.lv_estatico);
        gvDinamico = view.findViewById(R.id.gv_dinamico);
        ibAssinaturaTecnico = view.findViewById(R.id.bt_assinatura_tecnico);
        ibAssinaturaInspetor = view.findViewById(R.id.bt_assinatura_inspetor);
        cbFinalizarInspecao = view.findViewById(R.id.cb_finalizar_inspecao);
        llInspecaoFinalizada = view.findViewById(R.id.ll_inspecao_finalizada);

        // The finalize checkbox and its layout are used only by MBB branches of type "C"; every
        // other branch hides them.
        if (!isMBB || !filial.getTipoRevenda().equals("C")) {
            llInspecaoFinalizada.setVisibility(View.GONE);
        }
        cbFinalizarInspecao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual toggle: a checked box is cleared, otherwise pendencies are checked and
                // the box is either marked or an alert explains what is missing.
                verificaPendencias(false, false);
            }
        });
        // getFinalizada can be null, so a saved finalized state is restored only when it is
        // explicitly true.
        if (isMBB && filial.getTipoRevenda().equals("C") && InspecaoFinalActivity.inspecaoFinalObjeto.getFinalizada() != null) {
            if (InspecaoFinalActivity.inspecaoFinalObjeto.getFinalizada()) {
                cbFinalizarInspecao.setChecked(true);
                cbFinalizarInspecao.setBackgroundResource(R.drawable.check_vw);
                finalizadoMarcado = true;

                // Once the inspection is finalized both adapters get false, the same call
                // verificaPendencias makes when it marks the box; unmarking the box passes true.
                dinamicoAdapter.desabilitaCheckboxDinamico(false);
                estaticoAdapter.desabilitaCheckboxEstatico(false);
            }
        }
        lvSolucao.setAdapter(solucaoRetornoAdapter);
        lvEstatico.setAdapter(estaticoAdapter);
        gvDinamico.setAdapter(dinamicoAdapter);

        // The "click" image is a placeholder until onTaskFinished loads the saved signature
        // images.
        ibAssinaturaTecnico.setImageResource(R.drawable.click);
        ibAssinaturaTecnico.setBackgroundColor(Color.TRANSPARENT);
        ibAssinaturaInspetor.setImageResource(R.drawable.click);
        ibAssinaturaInspetor.setBackgroundColor(Color.TRANSPARENT);

        // Each pad can be opened from its image button or from its label; both routes go through
        // onClick.
        ibAssinaturaTecnico.setOnClickListener(this);
        ibAssinaturaInspetor.setOnClickListener(this);
        view.findViewById(R.id.tv_assinatura_retirada).setOnClickListener(this);
        view.findViewById(R.id.tv_assinatura_inspetor).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The evidence list is requested again on every tap. The reply is asynchronous, so the pad
        // opens with whatever listaAssinatura held from the last reply.
        carregaListaEvidencias();
        switch (v.getId()) {
            case R.id.bt_assinatura_tecnico:
            case R.id.tv_assinatura_retirada:
                openAssinaturaTecnico();
                break;
            case R.id.bt_assinatura_inspetor:
            case R.id.tv_assinatura_inspetor:
                openAssinaturaInspetor();
                break;
        }
    }

    /**
     * Inspector pad. On GRAVA, the drawn image is shown at once, then stored as a FICHACON
     * evidence with vehicle type 19 and uploaded.
     */
    private void openAssinaturaInspetor() {
        assinaturaTools.openAssinatura(new CreateAssinaturaConfig().createHondaAssinaturaInspetorFichaGerenciamento(InspecaoFinalActivity.ordemServico), (config, tools, click) -> {
            // Only GRAVA is acted on; any other click closes the pad with no upload.
            if (click == AssinaturaClick.GRAVA) {
                // The drawn file is shown right away, before the upload finishes.
                ibAssinaturaInspetor.setImageURI(Uri.parse(config.getPathFile()));

                InspecaoUtils.createEvidenciaMultiPartAssinatura(listaAssinatura,
                                                                 config.getFileName(),
                                                                 config.getPathFile(),
                                                                 QuemAssina.FICHACON.getValor(),
                                                                 19,
                                                                 QuemAssina.FICHACON.getDescricao(),
                                                                 "AssinaturaFichaCon",
                                                                 InspecaoFinalActivity.ordemServico,
                                                                 evid -> {
                                                                     // The file to upload is looked up by the signature's
                                                                     // type id rather than rebuilt from getPathFile.
                                                                     File file = tools.file(config.getIdTypeAssinatura());
                                                                     // Company and reseller ids come from
                                                                     // HONDAMobile.getFilial(), while the other fields
                                                                     // come from the evidence the helper built.
                                                                     manterEvidencia(HONDAMobile.getFilial().getIdEmpresa(),
                                                                                     HONDAMobile.getFilial().getIdRevenda(),
                                                                                     String.valueOf(evid.getCodigoCheckin()),
                                                                                     String.valueOf(evid.getCodigoParteVeiculo()),
                                                                                     evid.getObservacao(),
                                                                                     String.valueOf(evid.getCodigoTipoVeiculo()),
                                                                                     String.valueOf(evid.getNroOS()),
                                                                                     file);
                                                                     return null;
                                                                 });
            }

            return null;
        });
    }

    /**
     * Technician pad. On GRAVA, the image is stored as a FICHA evidence with vehicle type 18 and
     * uploaded.
     */
    private void openAssinaturaTecnico() {
        assinaturaTools.openAssinatura(new CreateAssinaturaConfig().createHondaAssinaturaTecnicoFichaGerenciamento(InspecaoFinalActivity.ordemServico), (config, tools, click) -> {
            if (click == AssinaturaClick.GRAVA) {
                // Same flow as the inspector pad: the image is shown at once, then uploaded
                // through manterEvidencia.
                ibAssinaturaTecnico.setImageURI(Uri.parse(config.getPathFile()));

                InspecaoUtils.createEvidenciaMultiPartAssinatura(listaAssinatura,
                                                                 config.getFileName(),
                                                                 config.getPathFile(),
                                                                 QuemAssina.FICHA.getValor(),
                                                                 18,
                                                                 QuemAssina.FICHA.getDescricao(),
                                                                 "AssinaturaTecnicoFicha",
                                                                 InspecaoFinalActivity.ordemServico,
                                                                 evid -> {
                                                                     File file = tools.file(config.getIdTypeAssinatura());
                                                                     manterEvidencia(HONDAMobile.getFilial().getIdEmpresa(),
                                                                                     HONDAMobile.getFilial().getIdRevenda(),
                                                                                     String.valueOf(evid.getCodigoCheckin()),
                                                                                     String.valueOf(evid.getCodigoParteVeiculo()),
                                                                                     evid.getObservacao(),
                                                                                     String.valueOf(evid.getCodigoTipoVeiculo()),
                                                                                     String.valueOf(evid.getNroOS()),
                                                                                     file);
                                                                     return null;
                                                                 });
            }
            return null;
        });
    }


    private void setupAdapter() {
        // Each adapter casts the host activity, so this fragment must be attached to an
        // InspecaoFinalActivity or the cast throws ClassCastException.
        solucaoRetornoAdapter = new InspecaoFinalSolucaoRetornoAdapter((InspecaoFinalActivity)
                                                                               getActivity(), solucaoList);
        estaticoAdapter = new InspecaoFinalSolucaoEstaticoAdapter((InspecaoFinalActivity) getActivity(),
                                                                  estaticoList);
        dinamicoAdapter = new InspecaoFinalSolucaoDinamicoAdapter((InspecaoFinalActivity) getActivity(),
                                                                  dinamicoList);
    }

    private void setupList() {

        estaticoList = new ArrayList<>();
        // A null list and an empty list are treated alike: either one yields the built-in
        // defaults, while any saved content is copied into a fresh list.
        if (InspecaoFinalActivity.inspecaoFinalObjeto.getEstaticoList() == null ||
                (InspecaoFinalActivity.inspecaoFinalObjeto.getEstaticoList() != null && InspecaoFinalActivity.inspecaoFinalObjeto.getEstaticoList().size() == 0))
        {
            EstaticoInspecaoFinal estaticoRetorno1 = newEstaticoInspecaoFinal();
            estaticoRetorno1.setDescricao("Bancos - Ajustes");
            // The default static items take ids 0 to 4 in list order.
            estaticoRetorno1.setId(0);
            estaticoList.add(estaticoRetorno1);
            EstaticoInspecaoFinal estaticoRetorno2 = newEstaticoInspecaoFinal();
            estaticoRetorno2.setDescricao("Forração interna - Limpeza e Condições");
            estaticoRetorno2.setId(1);
            estaticoList.add(estaticoRetorno2);
            EstaticoInspecaoFinal estaticoRetorno3 = newEstaticoInspecaoFinal();
            estaticoRetorno3.setDescricao("Vidros / Travas / Espelhos - Funcionamento");
            estaticoRetorno3.setId(2);
            estaticoList.add(estaticoRetorno3);
            EstaticoInspecaoFinal estaticoRetorno4 = newEstaticoInspecaoFinal();
            estaticoRetorno4.setDescricao("Alarme - Funcionamento");
            estaticoRetorno4.setId(3);
            estaticoList.add(estaticoRetorno4);
            EstaticoInspecaoFinal estaticoRetorno5 = newEstaticoInspecaoFinal();
            estaticoRetorno5.setDescricao("Audio / Relógio - Funcionamento e Ajustes");
            estaticoRetorno5.setId(4);
            estaticoList.add(estaticoRetorno5);
        }
        else{
            // The saved items are copied into a new ArrayList, so later adds to estaticoList do
            // not change inspecaoFinalObjeto's list.
            estaticoList.addAll(InspecaoFinalActivity.inspecaoFinalObjeto.getEstaticoList());
        }

        dinamicoList = new ArrayList<>();

        if (InspecaoFinalActivity.inspecaoFinalObjeto.getDinamicoList() == null ||
                (InspecaoFinalActivity.inspecaoFinalObjeto.getDinamicoList() != null && InspecaoFinalActivity.inspecaoFinalObjeto.getDinamicoList().size() == 0))
        {

            // The ten default dynamic items take ids 0 through 8 and then 10.
            DinamicoInspecaoFinal dinamicoRetorno1 = newDinamicoInspecaoFinal();
            dinamicoRetorno1.setDescricao("Temperatura do Motor");
            dinamicoRetorno1.setId(0);
            dinamicoList.add(dinamicoRetorno1);
            DinamicoInspecaoFinal dinamicoRetorno2 = newDinamicoInspecaoFinal();
            dinamicoRetorno2.setDescricao("Alinhamento de Direção");
            dinamicoRetorno2.setId(1);
            dinamicoList.add(dinamicoRetorno2);
            DinamicoInspecaoFinal dinamicoRetorno3 = newDinamicoInspecaoFinal();
            dinamicoRetorno3.setDescricao("Quadro de Instrumentos");
            dinamicoRetorno3.setId(2);
            dinamicoList.add(dinamicoRetorno3);
            DinamicoInspecaoFinal dinamicoRetorno4 = newDinamicoInspecaoFinal();
            dinamicoRetorno4.setDescricao("Suspensão");
            dinamicoRetorno4.setId(3);
            dinamicoList.add(dinamicoRetorno4);
            DinamicoInspecaoFinal dinamicoRetorno5 = newDinamicoInspecaoFinal();
            dinamicoRetorno5.setDescricao("Marcha Lenta");
            dinamicoRetorno5.setId(4);
            dinamicoList.add(dinamicoRetorno5);
            DinamicoInspecaoFinal dinamicoRetorno6 = newDinamicoInspecaoFinal();
            dinamicoRetorno6.setDescricao("Frenagem");
            dinamicoRetorno6.setId(5);
            dinamicoList.add(dinamicoRetorno6);
            DinamicoInspecaoFinal dinamicoRetorno7 = newDinamicoInspecaoFinal();
            dinamicoRetorno7.setDescricao("Ar Condicionado");
            dinamicoRetorno7.setId(6);
            dinamicoList.add(dinamicoRetorno7);
            DinamicoInspecaoFinal dinamicoRetorno8 = newDinamicoInspecaoFinal();
            dinamicoRetorno8.setDescricao("Ruídos");
            dinamicoRetorno8.setId(7);
            dinamicoList.add(dinamicoRetorno8);
            DinamicoInspecaoFinal dinamicoRetorno9 = newDinamicoInspecaoFinal();
            dinamicoRetorno9.setDescricao("Motor");
            dinamicoRetorno9.setId(8);
            dinamicoList.add(dinamicoRetorno9);
            DinamicoInspecaoFinal dinamicoRetorno10 = newDinamicoInspecaoFinal();
            dinamicoRetorno10.setDescricao("Transmissão");
            dinamicoRetorno10.setId(10);
            dinamicoList.add(dinamicoRetorno10);
        }
        else{
            dinamicoList.addAll(InspecaoFinalActivity.inspecaoFinalObjeto.getDinamicoList());
        }

        solucaoList = new ArrayList<>();
        if (InspecaoFinalActivity.inspecaoFinalObjeto.getSolucaoList() == null ||
                (InspecaoFinalActivity.inspecaoFinalObjeto.getSolucaoList() != null && InspecaoFinalActivity.inspecaoFinalObjeto.getSolucaoList().size() == 0))
        {
            SolucaoInspecaoFinal solucaoRetorno;
            // Uses the model subclass of the current bandeira, the same choice made by the new*
            // factories below.
            if (isMBB) {
                solucaoRetorno = new SolucaoInspecaoFinalMBB();
            }
            else {
                solucaoRetorno = new SolucaoInspecaoFinalHonda();
            }
            solucaoRetorno.setDescricao("");
            // idSolucao is still 0 here, so the single empty default solution gets id 0.
            solucaoRetorno.setId(idSolucao);
            solucaoList.add(solucaoRetorno);
        }
        else{
            solucaoList.addAll(InspecaoFinalActivity.inspecaoFinalObjeto.getSolucaoList());
            // Added solutions are numbered after the highest id loaded.
            for (SolucaoInspecaoFinal solucao : solucaoList) idSolucao = Math.max(idSolucao, solucao.getId());
        }
    }

    private void adicionarItem(int id) {
        // Builds a new solution of the model type for the current bandeira, with the given id and
        // an empty description.
        solucaoRetorno = isMBB ? new SolucaoInspecaoFinalMBB() : new SolucaoInspecaoFinalHonda();
        solucaoRetorno.setId(id);
        solucaoRetorno.setDescricao("");
        solucaoList.add(solucaoRetorno);
        // A new adapter is made and attached so lvSolucao shows the added row; it wraps the same
        // solucaoList instance.
        solucaoRetornoAdapter = new InspecaoFinalSolucaoRetornoAdapter((InspecaoFinalActivity)
                                                                               getActivity(), solucaoList);
        lvSolucao.setAdapter(solucaoRetornoAdapter);
    }

    private void carregaListaEvidencias(){
        // Requests the evidences by OS number with an empty checkin number; the reply comes back
        // to onTaskFinished with the LISTA_EVIDENCIAS tag.
        ListaEvidencias listaEvidencias = new ListaEvidencias();
        listaEvidencias.setFilial(HONDAMobile.FilialOnline);
        listaEvidencias.setNroCheckin("");
        listaEvidencias.setNroOS(String.valueOf(InspecaoFinalActivity.ordemServico));
        try {
            new PostTask(getActivity(), listener,
                         listaEvidencias.toJson().toString(),
                         Service.Operation.LISTA_EVIDENCIAS).execute();
        } catch (JSONException e) {
            // Only a failure to serialize the request to JSON lands here; network failures reach
            // onTaskFinished with success set to false.
            Toast.makeText(requireContext(), "Erro ao tentar pegar Evidencias", Toast.LENGTH_LONG)
                 .show();
        }
    }

    private void buildPopupConcluiInpecaoFinal() {
        // Printing is assumed until the print checkbox is clicked, whatever the box's initial
        // checked state in the layout.
        popupImprimir = true;
        final Dialog enviaDialog = new Dialog(getActivity());
        enviaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        enviaDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        enviaDialog.setContentView(R.layout.inspecao_final_salvar);
        enviaDialog.setCancelable(true);
        Button btConfirmar = (Button) enviaDialog.findViewById(R.id.bt_confirmar);
        Button btCancelar = (Button) enviaDialog.findViewById(R.id.bt_cancelar);
        final EditText etEmail = (EditText) enviaDialog.findViewById(R.id.et_email);
        final CheckBox cbImprimir = (CheckBox) enviaDialog.findViewById(R.id.cb_imprimir);
        cbImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupImprimir = cbImprimir.isChecked();
            }
        });
        btConfirmar.setOnClickListener(v -> {
            // An invalid address list shows an error and returns early, so the dialog stays open
            // for correction.
            if (!EmailUtils.isValidList(etEmail.getText()
                                               .toString())) {
                DialogHelper.showOkDialog(getActivity()
                                                  .getFragmentManager(), "Erro!",
                                          "Um ou mais emais inválidos", null);
                return;
            }
            // Demo mode sends nothing, closes the dialog and finishes the activity.
            if (!PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
                String email = etEmail.getText().toString().toLowerCase();
                // MBB branches of type "C" go through the ficha print repository; the checkbox is
                // passed so its state can be read when the reply arrives.
                if (filial.getTipoRevenda().equals("C") && filial.getBandeira().equals("MBB")) {
                    imprimeInspecaoFinal(email, cbImprimir);
                    enviaDialog.cancel();
                } else {
                    try {
                        JSONObject jsonObjectsub = new JSONObject();
                        // On this path the client e-mail is sent only when printing is on;
                        // otherwise the field is sent empty.
                        if (popupImprimir) {
                            jsonObjectsub.put("emailCliente", email);
                        } else {
                            jsonObjectsub.put("emailCliente", "");
                        }
                        httpRequestC = new HttpRequestC(getActivity(), httpResponse);
                        // POSTs to base URL + INSPECAO_FICHA + OBTER_CHECKLIST_HONDA +
                        // "/empresa/revenda/OS"; the reply reaches onEventSuccess or
                        // onEventFailed.
                        httpRequestC.execute(PreferenceHelper.getBaseUrl(getContext()) +
                                                     Service.INSPECAO_FICHA +
                                                     Service.Operation.OBTER_CHECKLIST_HONDA +
                                                     "/" + filial.getIdEmpresa() + "/" +
                                                     filial.getIdRevenda() + "/" +
                                                     String.valueOf(InspecaoFinalActivity.ordemServico), "POST",
                                             jsonObjectsub.toString());
                        // The dialog closes as soon as the request is started, without waiting for
                        // the reply.
                        enviaDialog.cancel();
                    } catch (JSONException e) {
                        // Reached only if building the JSON body fails; the dialog then stays
                        // open.
                        ErrorHandler.handle(getActivity().getFragmentManager(), e);
                    }
                }
            } else {
                enviaDialog.dismiss();
                getActivity().finish();
            }
        });
        btCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                enviaDialog.dismiss();
            }
        });
        enviaDialog.show();
    }

    private EstaticoInspecaoFinal newEstaticoInspecaoFinal() {
        // Picks the subclass for the current bandeira so every item in a list shares the same
        // model type.
        if (isMBB) {
            return new EstaticoInspecaoFinalMBB();
        } else {
            return new EstaticoInspecaoFinalHonda();
        }
    }

    private DinamicoInspecaoFinal newDinamicoInspecaoFinal() {
        if (isMBB) {
            return new DinamicoInspecaoFinalMBB();
        } else {
            return new DinamicoInspecaoFinalHonda();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_bar_inspecao_final_solucao_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.salvar_solucao) {
            // The adapters expose their edited lists through static getters; copying them into
            // inspecaoFinalObjeto comes before saving.
            InspecaoFinalActivity.inspecaoFinalObjeto.setSolucaoList(InspecaoFinalSolucaoRetornoAdapter.getListaAtualizada());
            InspecaoFinalActivity.inspecaoFinalObjeto.setEstaticoList(InspecaoFinalSolucaoEstaticoAdapter.getListaAtualizada());
            InspecaoFinalActivity.inspecaoFinalObjeto.setDinamicoList(InspecaoFinalSolucaoDinamicoAdapter.getListaAtualizada());

            if (!PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
                // This fragment is passed as the InspecaoFinalListener, and its setItensSalvos
                // callback sets itensSalvos.
                InspecaoFinalActivity.manterInspecaoFinal(getActivity().getFragmentManager(), this);
            } else {
                // Demo mode skips the server and treats the items as saved.
                itensSalvos = true;
            }
        } else if (itemId == R.id.salvar_inspecao) {
            if (isMBB && filial.getTipoRevenda().equals("C")) {
                // The automatic run only refreshes temPendenciasGeral, which the branches below
                // read for MBB branches of type "C".
                verificaPendencias(false, true);
            }
            // Honda, and MBB branches not of type "C", need only saved items. MBB type "C" opens
            // the popup when there are pendencies, or when there are none and the box is checked.
            // Example: saved items, no pendencies and the box unchecked gives the "marque Inspeção
            // Finalizada" message.
            if (itensSalvos && !isMBB) {
                inspecaoFinalSalvar = true;
                buildPopupConcluiInpecaoFinal();
            } else if (isMBB && itensSalvos && !filial.getTipoRevenda()
                                                      .equals("C")) {
                inspecaoFinalSalvar = true;
                buildPopupConcluiInpecaoFinal();
            } else if (isMBB && filial.getTipoRevenda()
                                      .equals("C") && itensSalvos && temPendenciasGeral) {
                inspecaoFinalSalvar = true;
                buildPopupConcluiInpecaoFinal();
            } else if (isMBB && filial.getTipoRevenda()
                                      .equals("C") && itensSalvos && !temPendenciasGeral && finalizadoMarcado) {
                inspecaoFinalSalvar = true;
                buildPopupConcluiInpecaoFinal();
            } else if (itensSalvos && filial.getTipoRevenda()
                                            .equals("C") && isMBB && !temPendenciasGeral && !finalizadoMarcado) {
                DialogHelper.showOkDialog(getActivity().getFragmentManager(), "Atenção!", "Para finalizar a inspeção, marque Inspeção Finalizada.", null);
            } else {
                // Reached whenever the items are not saved yet, for any bandeira.
                DialogHelper.showOkDialog(getActivity()
                                                  .getFragmentManager(), "Atenção!",
                                          "Para finalizar a inspeção é necessário salvar os itens.",
                                          null);
            }
        } else if (itemId == R.id.add_solucao) {
            // Pre-increment so an added solution gets the next id, e.g. 1 after the default item's 0.
            adicionarItem(++idSolucao);
        } else {
            // Items not handled here go to the default handling and return its result.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onEventSuccess(String result) {
        // The items count as saved unless this reply belongs to a conclude request with printing
        // off. Example: inspecaoFinalSalvar true and popupImprimir false leaves itensSalvos
        // unchanged.
        if (!inspecaoFinalSalvar || popupImprimir) {
            itensSalvos = true;
        }
        Log.i("REQUEST_STATUS", "Success");
        // Printing starts only when the reply contains "C:" and printing is still on.
        if (result.contains("C:") && popupImprimir) {
            preparaImpressaoFinal(result);
        }
    }

    private void preparaImpressaoFinal(String result) {
        try {
            // Quotes are removed first, then each run of backslashes is normalized: two
            // backslashes per run when the path starts with two backslashes, one otherwise.
            // Example: a path whose folders are separated by doubled backslashes comes out with
            // single ones, such as "C:\x\123\f.pdf".
            String checkinURL = result.replace("\"", "");
            if (checkinURL.startsWith("\\\\")) {
                checkinURL = checkinURL.replaceAll("\\\\+", "\\\\\\\\");
            } else {
                checkinURL = checkinURL.replaceAll("\\\\+", "\\\\");
            }
            // The server path is URL-encoded in UTF-8 and sent as the PDFURL query parameter of
            // RECUPERAR_PDF.
            String url = NetworkHelper.url(getContext(), Service.Operation.RECUPERAR_PDF) + "?PDFURL=" + URLEncoder.encode(checkinURL, "UTF-8");
            // Splits on runs of backslashes and keeps the last two segments: "C:\x\123\f.pdf"
            // gives numeroCheckin "123" and nomePdf "f.pdf". A path with fewer than two segments
            // throws, and the catch below handles it.
            String[] checkinSplit = checkinURL.split("\\\\+");
            String numeroCheckin = checkinSplit[checkinSplit.length - 2];
            String nomePdf = checkinSplit[checkinSplit.length - 1];

            // The file is saved as honda-mobile/checkins/<numeroCheckin>/<nomePdf> under external
            // storage.
            File pastaCheckins = new File(Environment.getExternalStorageDirectory() + "/honda-mobile/checkins");
            File dir = new File(Environment.getExternalStorageDirectory() + "/honda-mobile/checkins/" + numeroCheckin);

            String filePath = Environment.getExternalStorageDirectory()
                                      + "/honda-mobile/checkins/"
                                      + numeroCheckin
                                      + "/"
                                      + nomePdf;
            final File esseArquivo = new File(filePath);
            // Segments such as ".." could resolve outside the checkins folder. In that case an
            // IOException is thrown and reported by the catch below, and nothing is downloaded.
            if (!dentroDaPasta(pastaCheckins, dir) || !dentroDaPasta(pastaCheckins, esseArquivo)) {
                throw new IOException("Caminho de arquivo inválido: " + checkinURL);
            }
            if (!dir.exists()) dir.mkdirs();

            // The download runs in the background; printing follows on the main thread.
            compositeDisposable.add(Completable.fromAction(() -> {
                URL urlPdf = new URL(url);
                // The bytes are read through a separate urlPdf.openStream() call, not through
                // conexao.
                URLConnection conexao = urlPdf.openConnection();
                conexao.connect();
                // download the file
                try (InputStream input = new BufferedInputStream(urlPdf.openStream());
                     OutputStream output = new FileOutputStream(esseArquivo)) {

                    // Copies in 1 KB chunks until read returns -1; try-with-resources closes both
                    // streams, including on failure.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> imprimir(new File(filePath), nomePdf),
                               error -> ErrorHandler.handle(getActivity().getFragmentManager(), DMSErrorHandler.CheckErrorResponse(error))));
        } catch (Exception e) {
            // Covers encoding, indexing and path-check failures that happen before the download is
            // queued.
            ErrorHandler.handle(getActivity()
                                        .getFragmentManager(), e);
        }
    }

    private static boolean dentroDaPasta(File pasta, File arquivo) throws IOException {
        // The trailing separator stops a sibling folder from matching the prefix, and it makes the
        // folder itself fail. Example: ".../checkins2/a" does not start with ".../checkins/", and
        // an empty numeroCheckin makes dir resolve to the folder, which also fails.
        String caminhoPasta = pasta.getCanonicalPath() + File.separator;
        return arquivo.getCanonicalPath().startsWith(caminhoPasta);
    }

    @Override
    public void onEventFailed() {
        // A failure leaves itensSalvos unchanged and shows only a generic error.
        Log.i("REQUEST_STATUS", "Failed");
        DialogHelper.showOkDialog(getActivity()
                                          .getFragmentManager(), "Erro!",
                                  "Não foi possível concluir a operação", null);
    }

    @Override
    public void onTaskFinished(String result, Object source, Service.Operation tag, boolean success) {
        // Failed or null replies are ignored silently, and LISTA_EVIDENCIAS is the only tag
        // handled.
        if (success && result != null) {
            switch (tag) {
                case LISTA_EVIDENCIAS:
                    try {
                        // The reply is sorted before use, so signatures are placed on the buttons
                        // in that order.
                        listaAssinatura = new ListaEvidenciasResposta(new JSONObject(result)).getEvidenciasAssinaturaList();
                        EvidenciasAssinatura.sortEvidenciasAssinatura(listaAssinatura);
                        // the list is reloaded from scratch on every query
                        listaAssinaturaInspecao.clear();
                        if (listaAssinatura != null) {
                            for (EvidenciasAssinatura evidenciasAssinatura : listaAssinatura) {
                                long idFoto = evidenciasAssinatura.getIdFoto();
                                // FICHA signatures go on the technician button and FICHACON ones
                                // on the inspector button; evidences of any other kind are
                                // skipped.
                                if (InspecaoUtils.getQuemAssina(evidenciasAssinatura.getCodigoParte()) == QuemAssina.FICHA) {
                                    listaAssinaturaInspecao.add(evidenciasAssinatura);
                                    // Each signature gets its own loader, which uses the button's
                                    // current drawing as the placeholder while the image loads.
                                    ImageLoader imageLoader = new ImageLoader(getActivity());
                                    try {
                                        ibAssinaturaTecnico.buildDrawingCache();
                                        Bitmap placeholderBitmap = ibAssinaturaTecnico.getDrawingCache();
                                        imageLoader.setPlaceholder(placeholderBitmap);
                                    } catch (RuntimeException e) {
                                        Log.d(this.getClass().getName(), e.toString());
                                    }
                                    imageLoader.loadImage(idFoto, PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, ibAssinaturaTecnico);
                                } else if (InspecaoUtils.getQuemAssina(evidenciasAssinatura.getCodigoParte()) == QuemAssina.FICHACON) {
                                    listaAssinaturaInspecao.add(evidenciasAssinatura);
                                    ImageLoader imageLoader = new ImageLoader(getActivity());
                                    try {
                                        ibAssinaturaInspetor.buildDrawingCache();
                                        Bitmap placeholderBitmap = ibAssinaturaInspetor.getDrawingCache();
                                        imageLoader.setPlaceholder(placeholderBitmap);
                                    } catch (RuntimeException e) {
                                        Log.d(this.getClass().getName(), e.toString());
                                    }
                                    imageLoader.loadImageDirect(idFoto, PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, ibAssinaturaInspetor);
                                }
                            }
                        }
                        if (isMBB && filial.getTipoRevenda().equals("C")) {
                            // After the signatures refresh, a pendency only clears the finalize
                            // checkbox; this call never marks it.
                            verificaPendencias(true, false);
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed; the previous signature state stays.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void imprimeInspecaoFinal(String email, CheckBox cbImprimir) {
        DialogHelper.showProgressDialog(getActivity().getFragmentManager(), MSG_CARREGANDO);
        // Company and reseller ids are parsed as int, and the OS number and the typed e-mail are
        // passed along with false.
        compositeDisposable.add(fichaGerenciamentoRepository.imprimeFichaGerenciamento(Integer.parseInt(filial.getIdEmpresa()),
                                                                                      Integer.parseInt(filial.getIdRevenda()),
                                                                                      InspecaoFinalActivity.ordemServico,
                                                                                      false,
                                                                                      email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                               DialogHelper.dismissProgressDialog(getActivity().getFragmentManager());
                               // The print box is read when the reply arrives, not when Confirm
                               // was tapped.
                               if (cbImprimir.isChecked()) {
                                   // The reply is the server path of the PDF, which then goes
                                   // through the same download and print flow.
                                   preparaImpressaoFinal(response);
                               } else {
                                   getActivity().finish();
                               }
                           },
                           throwable -> {
                               // Both error and completion close the progress dialog, as success
                               // does.
                               ErrorHandler.handle(getActivity().getFragmentManager(), DMSErrorHandler.CheckErrorResponse(throwable));
                               DialogHelper.dismissProgressDialog(getActivity().getFragmentManager());
                           },
                           () -> DialogHelper.dismissProgressDialog(getActivity().getFragmentManager())));

    }

    private void imprimir(File filePathImprimir, final String _nomePdf) {
        // The counter goes up before any branch, so every call counts as one pending job.
        impressoesPendentes++;
        //Verificar se esta no mode demo
        if (PreferenceHelper.isViewDemo(getContext())) {
            // Demo mode ignores the downloaded file, opens a fixed PDF from external storage in a
            // viewer, and finishes the activity.
            String path = Environment.getExternalStorageDirectory() + "/linx-dms-mobile/pdf_relatório.pdf";
            Uri uri = Uri.fromFile(new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
            //fim demo
        } else {
            // PrintManager needs KitKat (API 19) or later; older devices get an alert that
            // finishes the activity on OK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PrintPDFUtil.validPdf(requireContext(), getActivity().findViewById(R.id.ll_root_inspecao), filePathImprimir, (valido, arquivo) -> {
                    if (valido) {
                        //Criando um PrinterAdapter
                        PrintPdfAdapter printPdfAdapter = new PrintPdfAdapter(filePathImprimir, _nomePdf, () -> {
                            impressoesPendentes--;
                            if (impressoesPendentes <= 0) {
                                getActivity().finish();
                            }
                        });
                        //Criando um printmanager para adicionar o job
                        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
                        // The print job is named after the app name followed by " Document".
                        printManager.print(getActivity().getString(R.string.app_name) + " Document", printPdfAdapter, null);
                    } else {
                        // An invalid PDF shows a warning; the counter stays raised, so the
                        // activity does not finish on its own.
                        DialogHelper.showOkDialog(getActivity().getFragmentManager(), "Atenção", "Arquivo de PDF invalido.", null);
                    }
                    return null;
                });

            } else {
                new AlertDialog.Builder(getContext())
                        .setTitle("Impressão")
                        .setMessage("Dispositivo não suportado")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> getActivity().finish())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Frees the signature tooling and drops pending requests before the fragment is destroyed.
        assinaturaTools.clear();
        compositeDisposable.clear();
        super.onDestroy();
    }

    private void verificaPendencias(boolean assinaturas, boolean automatico) {
        // Called with (false,false) from the checkbox, (true,false) after signatures load, and
        // (false,true) from the conclude menu. A manual click on a checked box only unchecks it,
        // clears finalizada and passes true to both adapters.
        if (finalizadoMarcado && !assinaturas && !automatico) {
            cbFinalizarInspecao.setChecked(false);
            cbFinalizarInspecao.setBackgroundResource(R.drawable.check_vw_disable);
                finalizadoMarcado = false;
                InspecaoFinalActivity.inspecaoFinalObjeto.setFinalizada(false);
                dinamicoAdapter.desabilitaCheckboxDinamico(true);
                estaticoAdapter.desabilitaCheckboxEstatico(true);
        } else {

            boolean temPendencia = false;
            String mensagem = "";
            // Reset on every checking run, but the computed value is stored only on the automatic
            // path.
            temPendenciasGeral = false;
            // Later checks overwrite the message, so the checklist message wins when signatures
            // are also missing. Example: one signature and an unmarked item gives "Existem itens
            // do checklist não marcados!".
            if (listaAssinaturaInspecao.size() < 2) {
                temPendencia = true;
                mensagem = "Existem assinaturas não realizadas!";
            }

            // Reads the adapters' static lists, so unsaved edits on screen count too.
            for (EstaticoInspecaoFinal item : InspecaoFinalSolucaoEstaticoAdapter.getListaAtualizada()) {
                if (!item.getMarcacao()) {
                    temPendencia = true;
                    mensagem = "Existem itens do checklist não marcados!";
                }
            }

            for (DinamicoInspecaoFinal item : InspecaoFinalSolucaoDinamicoAdapter.getListaAtualizada()) {
                if (!item.getMarcacao()) {
                    temPendencia = true;
                    mensagem = "Existem itens do checklist não marcados!";
                }
            }

            if (temPendenciaProcedimentos) {
                temPendencia = true;
                mensagem = "Existem itens do checklist não marcados!";
            }

            // The automatic run only records the result, with no UI change.
            if (automatico) {
                temPendenciasGeral = temPendencia;
            } else if (temPendencia && assinaturas) {
                cbFinalizarInspecao.setChecked(false);
                cbFinalizarInspecao.setBackgroundResource(R.drawable.check_vw_disable);
                finalizadoMarcado = false;
                InspecaoFinalActivity.inspecaoFinalObjeto.setFinalizada(false);
            } else if (temPendencia && !assinaturas) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("Atenção")
                        .setMessage(mensagem)
                        .setPositiveButton("Ok", (dialog, which) -> {
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                cbFinalizarInspecao.setChecked(false);
                cbFinalizarInspecao.setBackgroundResource(R.drawable.check_vw_disable);
                finalizadoMarcado = false;
                InspecaoFinalActivity.inspecaoFinalObjeto.setFinalizada(false);
            } else if (!temPendencia && !assinaturas) {
                // With nothing pending, a manual click marks the box, sets finalizada and passes
                // false to both adapters.
                cbFinalizarInspecao.setChecked(true);
                cbFinalizarInspecao.setBackgroundResource(R.drawable.check_vw);
                finalizadoMarcado = true;
                InspecaoFinalActivity.inspecaoFinalObjeto.setFinalizada(true);
                dinamicoAdapter.desabilitaCheckboxDinamico(false);
                estaticoAdapter.desabilitaCheckboxEstatico(false);
            }
        }
    }

    @Override
    public void setItensSalvos() {
        itensSalvos = true;
    }

    /**
     * Uploads one signature image as multipart. Values are matched to manterEvidencia by position.
     */
    private void manterEvidencia(String codigoFilialEmpresa, String codigoFilialRevenda, String nroCheckin, String codigoParteVeiculo, String observacao, String codigoTipoVeiculo, String nroOS, File file) {
        // The progress dialog opens here, and the error or completion callback closes it.
        DialogHelper.showProgressDialog(getActivity().getFragmentManager(), MSG_CARREGANDO);
        // The image goes in the "ArquivoForm" part as image/jpg; the other fields are sent as
        // multipart/form-data text parts.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part img = MultipartBody.Part.createFormData("ArquivoForm", file.getName(), fileRequestBody);

        RequestBody empresaRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), codigoFilialEmpresa);
        RequestBody revendaRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), codigoFilialRevenda);
        // The checkin, evidence-number and photo-id parts are sent empty, and the check-item id is
        // sent as 0.
        RequestBody nroCheckinRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        RequestBody nroEvidenciaRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        RequestBody codigoParteVeiculoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), codigoParteVeiculo);
        RequestBody idFotoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        RequestBody observacaoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), observacao);
        RequestBody idItemCheckRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(0));
        RequestBody nroOsRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), nroOS);
        RequestBody codigoTipoVeiculoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), codigoTipoVeiculo);
        // The parts are passed by position, so their order must match the repository method's
        // parameters.
        compositeDisposable.add(checkinRepository.manterEvidencia(empresaRequestBody,
                                                                  revendaRequestBody,
                                                                  nroCheckinRequestBody,
                                                                  nroEvidenciaRequestBody,
                                                                  codigoParteVeiculoRequestBody,
                                                                  idFotoRequestBody,
                                                                  observacaoRequestBody,
                                                                  idItemCheckRequestBody,
                                                                  nroOsRequestBody,
                                                                  codigoTipoVeiculoRequestBody,
                                                                  img)
                                          .subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(response -> {
                                                     },
                                                     throwable -> {
                                                         // Non-Exception throwables are wrapped so
                                                         // CheckErrorResponse always receives an Exception.
                                                         if (throwable instanceof Exception) {
                                                             ErrorHandler.handle(getActivity().getFragmentManager(), DMSErrorHandler.CheckErrorResponse((Exception) throwable));
                                                         } else {
                                                             ErrorHandler.handle(getActivity().getFragmentManager(), DMSErrorHandler.CheckErrorResponse(new Exception(throwable)));
                                                         }
                                                         DialogHelper.dismissProgressDialog(getActivity().getFragmentManager());
                                                     }, () -> DialogHelper.dismissProgressDialog(getActivity().getFragmentManager())));
    }

}
