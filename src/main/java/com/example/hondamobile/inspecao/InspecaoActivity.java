/*
 * Runs a vehicle inspection checklist screen: it loads checklist items from the server, shows them
 * in list views, and on save sends them back, records signatures and the client's acknowledgement,
 * and can generate a service order and print PDFs. onCreate picks one of two flows: the 2w flow
 * (branch "HOND" with resale type "M") uses only step 1, while the other flow chains four steps
 * one request at a time. PostTask replies all come back through onTaskFinished, keyed by
 * Operation, and each reply decides the next request. RxJava calls run on the io scheduler, return
 * to the main thread and are held in compositeDisposable. impressoesPendentes counts expected
 * print jobs, and the activity finishes once the print callbacks bring it to zero or below.
 */
package com.example.hondamobile.inspecao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintManager;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.inspecao.ParametrosAssinaturaCliente;
import br.linx.dmscore.model.inspecao.ParametrosClienteCienteInspecao;
import br.linx.dmscore.model.oficina.CategoriaOS;
import br.linx.dmscore.model.oficina.checkin.ListaCategoriaOSParametros;
import br.linx.dmscore.model.oficina.mecanico.checklist.GeraOsParametros;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repository.oficina.mecanico.checklist.ChecklistRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.repositoryImp.oficina.mecanico.checklist.ChecklistRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.service.oficina.mecanico.checklist.ChecklistService;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.assinatura.AssinaturaClick;
import br.linx.dmscore.util.assinatura.AssinaturaTools;
import br.linx.dmscore.util.assinatura.CreateAssinaturaConfig;
import br.linx.dmscore.util.print.PrintPDFUtil;
import br.linx.dmscore.util.print.PrintPdfAdapter;

import com.example.hondamobile.R;
import com.example.hondamobile.configuracoes.ConfiguracaoActivity;
import com.example.hondamobile.geral.HONDAMobile;
import com.example.hondamobile.geral.HondaMobileApp;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import linx.lib.model.general.EvidenciasAssinatura;
import linx.lib.model.general.ListaEvidencias;
import linx.lib.model.general.ListaEvidenciasResposta;
import linx.lib.model.general.PdfCheckinResposta;
import linx.lib.model.general.PdfOSResposta;
import linx.lib.model.general.QuemAssina;
import linx.lib.model.imprimeOS.ImprimeOS;
import linx.lib.model.inspecao.ManterItensInspecaoChamada;
import linx.lib.model.inspecao.ManterItensInspecaoResposta;
import linx.lib.model.oficina.checkin.pdf.PdfCheckin;
import linx.lib.model.ordemServico.inspecao.InspecaoItens;
import linx.lib.model.ordemServico.inspecao.InspecaoItensChamada;
import linx.lib.model.ordemServico.inspecao.InspecaoItensResposta;
import linx.lib.model.ordemServico.inspecao.ItemInspecao;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.net.NetworkHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service.Operation;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPostTaskListener so that every PostTask built with this activity as its listener
 * reports to onTaskFinished, where the Operation value picks the branch.
 */
public class InspecaoActivity extends AppCompatActivity implements OnPostTaskListener {

    /**
     * Gives the options menu the configuration and login classes that it opens.
     */
    private HondaMobileApp application;
    /**
     * Both repositories are built in onCreate against the same base URL from PreferenceHelper and
     * the same "/LinxDms/" path, each with its own service interface.
     */
    private CheckinRepository checkinRepository;
    private ChecklistRepository checklistRepository;
    /**
     * Holds every Rx subscription started here so that onDestroy can clear them all at once.
     */
    CompositeDisposable compositeDisposable;

    /**
     * listCategoria holds the descriptions from categoriaOSList, in the same order. It stays null
     * until carregarListaCategoria succeeds, and buildPopupParametrosEnvio treats null the same as
     * an empty list.
     */
    private List<String> listCategoria;
    private List<CategoriaOS> categoriaOSList;

    /**
     * Each step has its own list and adapter: step 1 uses inspecaoInternaList, 2 sobCapoList, 3
     * verificaNiveisList and 4 sobVeiculoList. The lists are replaced from server replies, and the
     * adapters are rebuilt over them in setupAdapters.
     */
    public static List<ItemInspecao> inspecaoInternaList;
    public static InspecaoAdapter inspecaoInternaAdapter;

    public static List<ItemInspecao> sobCapoList;
    public static InspecaoAdapter sobCapoAdapter;

    public static List<ItemInspecao> verificaNiveisList;
    public static InspecaoAdapter verificaNiveisAdapter;

    public static List<ItemInspecao> sobVeiculoList;
    public static InspecaoAdapter sobVeiculoAdapter;

    /**
     * Both are parsed from the string extras "os" and "nroCheckin", with "0" as the default. They
     * are static, so when extras are absent the values left by an earlier instance remain. An
     * ordemServico of 0 means no order is open, and gerarOS replaces it with the number of the new
     * order.
     */
    public static int ordemServico;
    public static int nroCheckin;

    /**
     * passoCarregar is the step being loaded and passoManter the step being saved, both 1 to 4.
     */
    private int passoCarregar = 1;
    /**
     * Reset to 1 on every confirm in the save dialog. In the non-2w flow, each
     * MANTER_CHECKLIST_MECANICO reply advances it.
     */
    private int passoManter = 1;

    private ImageButton btAssinaturaTecnico;
    private ImageButton btAssinaturaCliente;
    private LinearLayout llPassoDois;
    private LinearLayout llPassoTresQuatro;
    private TextView tvPassoUm;

    /**
     * True when ordemServico is greater than zero, or after gerarOS succeeds. It decides whether
     * the save dialog offers to generate an order.
     */
    private boolean isOrdemServicoAberta;
    /**
     * Computed once in onCreate. It hides steps 2 to 4 and turns on the client signature, client
     * acknowledgement, category and order-generation features.
     */
    private boolean isHonda2w;

    public static ListView lvInspecaoInterna;
    public static ListView lvSobCapo;
    public static ListView lvVerificaNiveis;
    public static ListView lvSobVeiculo;

    /**
     * Holds the most recent MANTER_PDF_CHECKIN request. Its reply downloads the check-in PDF and
     * prints it.
     */
    private PostTask enviarPdfTask;
    private PostTask manterEvidenciaTask;

    private RadioButton rbEstaCiente;
    private RadioButton rbNaoEstaCiente;

    private Spinner spCategoriaOS;
    private RadioGroup rgGerarOs;
    private RadioButton rbGerarOs;
    private RadioButton rbNaoGerarOs;

    /**
     * A new dialog is built each time save is chosen, so the view fields it fills (signature
     * buttons and radio buttons) always point at the dialog currently shown.
     */
    private Dialog salvarDialog;
    /**
     * Loaded from item number 1 of step 1 when that step arrives, and written back to that item
     * when the save dialog is confirmed.
     */
    private String observacao = "";

    /**
     * Replaced by each LISTA_EVIDENCIAS reply. It is read both for showing an existing technician
     * signature and when building a new signature evidence.
     */
    private List<EvidenciasAssinatura> listaAssinatura = new ArrayList<>();
    /**
     * Set by the parameters popup and read when a 2w save reply arrives. gerarOS is reset before
     * gerarOS() runs so that later save replies do not generate a second order. naoGerarOs sends
     * those replies straight to printing.
     */
    private boolean gerarOS = false;
    private boolean naoGerarOs = false;

    long idFotoAssinatura = 0;
    /**
     * Set after an order is generated. Later 2w save replies then print the check-in, and the "No"
     * button of the express dialog then expects one extra print job.
     */
    boolean gerouOS = false;

    private static final String MSG_SALVAR_ASSINATURA = "Salvando assinatura...";
    private static final String MSG_ENVIAR_PDF = "Obtendo documento...";
    private static final String MSG_SALVAR_CIENCIA = "Salvando cincia do cliente...";
    private static final String MSG_CARREGA_CATEGORIA_OS = "Carregando as categorias de ordem de servi\u00e7o...";
    private static final String MSG_GERA_OS = "Gerando a OS...";

    /**
     * Incremented by imprimirCheckin and imprimeOS. Decremented just before some imprimeOS calls
     * so that the pair counts as one job, and decremented by each print adapter callback. The
     * activity finishes when it reaches zero or below.
     */
    private int impressoesPendentes;

    /**
     * Passed to ImageLoader as height and then width when a stored signature is shown on a button.
     */
    private static final int PIC_ASSINATURA_WIDTH = 222;
    private static final int PIC_ASSINATURA_HEIGHT = 125;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (HondaMobileApp) getApplication();

        // Each repository gets its own ApiLinxDMS instance, but both use the same host and path.
        checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true).createService(CheckinService.class));
        checklistRepository = new ChecklistRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true).createService(ChecklistService.class));

        compositeDisposable = new CompositeDisposable();

        // Integer.parseInt throws NumberFormatException if an extra is not numeric. The default
        // "0" leaves the screen in the no-order state.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ordemServico = Integer.parseInt(extras.getString("os", "0"));
            nroCheckin = Integer.parseInt(extras.getString("nroCheckin", "0"));
        }

        // Makes sure the per-order folder exists on external storage. With no order open this is
        // ".../honda-mobile/inspecao/0".
        File file = new File(Environment.getExternalStorageDirectory() + "/honda-mobile/inspecao/" + ordemServico);
        if(!file.exists()) {
            file.mkdirs();
        }

        setContentView(R.layout.inspecao_activity);

        tvPassoUm = (TextView) findViewById(R.id.tv_passo_um);

        setupActionBar();
        // Both conditions must hold. Any other branch or resale type uses the four-step flow.
        isHonda2w = HONDAMobile.getFilial().getBandeira().equals("HOND") && HONDAMobile.getFilial().getTipoRevenda().equals("M");
        isOrdemServicoAberta = ordemServico > 0;

        // Only step 1 is requested here. Later steps, when used, are requested from onTaskFinished
        // as each reply arrives.
        carregaItensInspecao(passoCarregar);
        // Categories are needed only to generate an order in buildPopupParametrosEnvio, so they
        // are fetched only in the 2w flow when no order is open yet.
        if (isHonda2w && !isOrdemServicoAberta) {
            carregarListaCategoria();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending subscriptions before super.onDestroy stops their callbacks from
        // touching dialogs or views after the activity is gone.
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Binds the adapters made by setupAdapters to the list views, so it must run after them. In
     * the 2w flow, the containers for steps 2 to 4 are hidden and their list views are left
     * unbound.
     */
    private void buildView() {
        lvInspecaoInterna = (ListView) findViewById(R.id.lv_inspecao_interna);
        lvInspecaoInterna.setAdapter(inspecaoInternaAdapter);

        if (isHonda2w) {
            llPassoDois = (LinearLayout) findViewById(R.id.ll_passo_dois);
            llPassoTresQuatro = (LinearLayout) findViewById(R.id.ll_passos_tres_quatro);

            llPassoDois.setVisibility(View.GONE);
            llPassoTresQuatro.setVisibility(View.GONE);
        } else {
            lvSobCapo = (ListView) findViewById(R.id.lv_sob_capo);
            lvSobCapo.setAdapter(sobCapoAdapter);

            lvVerificaNiveis = (ListView) findViewById(R.id.lv_verifica_niveis);
            lvVerificaNiveis.setAdapter(verificaNiveisAdapter);

            lvSobVeiculo = (ListView) findViewById(R.id.lv_sob_veiculo);
            lvSobVeiculo.setAdapter(sobVeiculoAdapter);
        }
    }

    /**
     * getSupportActionBar is used without a null check, so the activity theme must provide an
     * action bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Inspe\u00e7\u00e3o do Ve\u00edculo");

    }

    /**
     * The third argument is the step number, 1 to 4, and matches the list passed in. In the 2w
     * flow only the step 1 adapter is created, which matches what buildView binds.
     */
    private void setupAdapters() {
        inspecaoInternaAdapter = new InspecaoAdapter(this, inspecaoInternaList, 1);
        if(!isHonda2w) {
            sobCapoAdapter = new InspecaoAdapter(this, sobCapoList, 2);
            verificaNiveisAdapter = new InspecaoAdapter(this, verificaNiveisList, 3);
            sobVeiculoAdapter = new InspecaoAdapter(this, sobVeiculoList, 4);
        }
    }

    /**
     * Sends OBTER_CHECKLIST for one step of the current order and check-in. The reply arrives in
     * onTaskFinished, which stores the list and may request the next step. If the JSON cannot be
     * built, the error is shown and no request is sent, so the loading chain stops there.
     */
    private void carregaItensInspecao(int passo) {
        InspecaoItensChamada inspecaoItensChamada = new InspecaoItensChamada();
        inspecaoItensChamada.setFilial(HONDAMobile.FilialOnline);
        inspecaoItensChamada.setOrdemServico(ordemServico);
        inspecaoItensChamada.setPasso(passo);
        inspecaoItensChamada.setNroCheckin(nroCheckin);

        try {
            PostTask task = new PostTask(this, this, inspecaoItensChamada.toJson().toString(), Operation.OBTER_CHECKLIST);
            task.execute();
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    /**
     * Sends the list for one step as MANTER_CHECKLIST_MECANICO, and the reply in onTaskFinished
     * decides what follows. A step outside 1 to 4 sends an InspecaoItens with neither step nor
     * items set. A JSONException goes to the caller.
     */
    private void manterItensInspecao(int passo) throws JSONException {
        ManterItensInspecaoChamada mic = new ManterItensInspecaoChamada();
        mic.setFilial(HONDAMobile.FilialOnline);
        mic.setOrdemServico(ordemServico);
        mic.setNroCheckin(nroCheckin);

        InspecaoItens inspecaoItens = new InspecaoItens();

        if(passo == 1) {
            inspecaoItens.setPasso(passo);
            inspecaoItens.setItensChecklist(inspecaoInternaList);
        } else if(passo == 2) {
            inspecaoItens.setPasso(passo);
            inspecaoItens.setItensChecklist(sobCapoList);

        } else if(passo == 3) {
            inspecaoItens.setPasso(passo);
            inspecaoItens.setItensChecklist(verificaNiveisList);

        } else if(passo == 4) {
            inspecaoItens.setPasso(passo);
            inspecaoItens.setItensChecklist(sobVeiculoList);
        }

        mic.setCategoria(inspecaoItens);

        PostTask task = new PostTask(this, this, mic.toJson().toString(), Operation.MANTER_CHECKLIST_MECANICO);
        task.execute();
    }

    /**
     * Builds the save dialog. The client signature and acknowledgement sections appear only in the
     * 2w flow, and the print section is always hidden. Confirming starts the save chain chosen by
     * flow and order state.
     */
    private void buildPopupSalvar() {
        salvarDialog = new Dialog(this);
        salvarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        salvarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        salvarDialog.setContentView(R.layout.inspecao_salvar);
        salvarDialog.setCancelable(true);

        btAssinaturaTecnico = (ImageButton) salvarDialog.findViewById(R.id.bt_assinatura_tecnico);
        btAssinaturaCliente = (ImageButton) salvarDialog.findViewById(R.id.bt_assinatura_cliente_inspecao);

        rbEstaCiente = (RadioButton) salvarDialog.findViewById(R.id.rb_ciente_inspecao);
        rbNaoEstaCiente = (RadioButton) salvarDialog.findViewById(R.id.rb_nao_ciente_inspecao);

        EditText etObservacoes = (EditText) salvarDialog.findViewById(R.id.et_observacoes);
        Button btConfirmar = (Button) salvarDialog.findViewById(R.id.bt_confirmar);
        Button btCancelar = (Button) salvarDialog.findViewById(R.id.bt_cancelar);

        LinearLayout llImprimir = (LinearLayout) salvarDialog.findViewById(R.id.ll_impressao_inspecao);
        llImprimir.setVisibility(View.GONE);

        LinearLayout llAssinaturaCliente = (LinearLayout) salvarDialog.findViewById(R.id.ll_assinatura_cliente_inspecao);
        if(!isHonda2w)  {
            llAssinaturaCliente.setVisibility(View.GONE);
        }

        LinearLayout llTemCiencia = (LinearLayout) salvarDialog.findViewById(R.id.ll_tem_ciencia);
        if(!isHonda2w)  {
            llTemCiencia.setVisibility(View.GONE);
        }

        // Both buttons start with the tap-to-sign image on white. It is replaced only if a saved
        // technician signature is found below, or after a new signature is captured.
        btAssinaturaTecnico.setImageResource(R.drawable.click);
        btAssinaturaTecnico.setBackgroundColor(Color.WHITE);

        btAssinaturaCliente.setImageResource(R.drawable.click);
        btAssinaturaCliente.setBackgroundColor(Color.WHITE);

        // The evidences are sorted first, and each one whose part code maps to FICHA loads its
        // image into the technician button. When there are several matches, all of them load into
        // the same button.
        if(listaAssinatura != null) {
            EvidenciasAssinatura.sortEvidenciasAssinatura(listaAssinatura);
            for (EvidenciasAssinatura evidenciasAssinatura : listaAssinatura) {
                if (InspecaoUtils.getQuemAssina(evidenciasAssinatura.getCodigoParte()) == QuemAssina.FICHA)
                    new ImageLoader(this).loadImage(evidenciasAssinatura.getIdFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaTecnico);
            }
        }

        etObservacoes.setText(observacao);

        // The button and the "retirada" label both open the technician signature capture.
        btAssinaturaTecnico.setOnClickListener(v -> openAssinatura());

        btAssinaturaCliente.setOnClickListener(v -> openAssinaturaCliente());

        salvarDialog.findViewById(R.id.tv_assinatura_retirada).setOnClickListener(v -> openAssinatura());

        btConfirmar.setOnClickListener(v -> {
            // In the 2w flow one of the two acknowledgement options must be chosen. Other flows
            // skip this check because that section is hidden.
            if (!rbEstaCiente.isChecked() && !rbNaoEstaCiente.isChecked() && isHonda2w) {
                Toast.makeText(this, "Confirme a ci\u00eancia do cliente para prosseguir.", Toast.LENGTH_LONG).show();
            } else {
                try {
                    observacao = etObservacoes.getText().toString();
                    // The observation is kept only on item number 1 of step 1. That is also where
                    // onTaskFinished reads it back from.
                    for (ItemInspecao item : inspecaoInternaList) {
                        if (item.getItem() == 1) {
                            item.setObservacao(observacao);
                        }
                    }

                    // Every save starts from step 1. In the non-2w flow, onTaskFinished then
                    // advances passoManter up to 4.
                    passoManter = 1;
                    // Three routes. In the 2w flow with no order, the parameters popup sends step
                    // 1 and may generate an order. In the 2w flow with an order, step 1 is saved
                    // and printing starts at once. Otherwise step 1 is saved and the four-step
                    // chain follows.
                    if (isHonda2w && !isOrdemServicoAberta) {
                        buildPopupParametrosEnvio(passoManter);
                    } else if (isHonda2w && isOrdemServicoAberta){
                        manterItensInspecao(passoManter);
                        imprimirCheckin();
                    } else {
                        manterItensInspecao(passoManter);
                    }

                    // The acknowledgement is sent right away, next to the checklist save rather
                    // than after it. Because of the check above, an unchecked "aware" option here
                    // means "not aware" was chosen.
                    if(isHonda2w) {
                        salvaCienciaClienteInspecao(rbEstaCiente.isChecked());
                    }

                    // If manterItensInspecao throws, this line is skipped and the dialog stays
                    // open with the observation already stored.
                    salvarDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btCancelar.setOnClickListener(v -> salvarDialog.dismiss());

        salvarDialog.show();
    }

    /**
     * Requests the evidence list for the current check-in and order, both sent as strings. This
     * runs after every OBTER_CHECKLIST reply, so the four-step flow requests it four times.
     */
    private void carregaListaEvidencias() throws JSONException {
        ListaEvidencias listaEvidencias = new ListaEvidencias();
        listaEvidencias.setFilial(HONDAMobile.FilialOnline);
        listaEvidencias.setNroCheckin(String.valueOf(nroCheckin));
        listaEvidencias.setNroOS(String.valueOf(ordemServico));

        PostTask task = new PostTask(this, this, listaEvidencias.toJson().toString(), Operation.LISTA_EVIDENCIAS);
        task.execute();
    }

    /**
     * Opens signature capture for the technician. On GRAVA, it builds an evidence with the FICHA
     * part code from the saved file and listaAssinatura, shows the image on the button, fills in
     * the check-in and sequence 0, and uploads it through manterEvidencia.
     */
    public void openAssinatura() {
        new AssinaturaTools(this).openAssinatura(new CreateAssinaturaConfig().createAssinaturaTecnicoInspecao(ordemServico),
                (config, tools, click) -> {
                    if (click == AssinaturaClick.GRAVA) {
                        InspecaoUtils.createEvidenciaMultiPartAssinatura(listaAssinatura, config.getFileName(), config.getPathFile(), QuemAssina.FICHA.getValor(), 19, QuemAssina.FICHACON.getDescricao(), "Assinatura",
                                ordemServico, multipart -> {
                                    btAssinaturaTecnico.setImageURI(Uri.parse(config.getPathFile()));
                                    multipart.setCodigoCheckin(nroCheckin);
                                    multipart.setSequenciaEvidencia(0);
                                    File file = tools.file(config.getIdTypeAssinatura());
                                    manterEvidencia(HONDAMobile.getFilial().getIdEmpresa(), HONDAMobile.getFilial().getIdRevenda(),
                                            String.valueOf(multipart.getCodigoCheckin()), String.valueOf(multipart.getCodigoParteVeiculo()),
                                            multipart.getObservacao(), String.valueOf(multipart.getCodigoTipoVeiculo()), String.valueOf(multipart.getNroOS()), file, multipart.getIdFoto());
                                    return null;
                                });
                    }
                    return null;
                }).clear();
    }

    /**
     * Opens signature capture for the client. On GRAVA, it reads the saved file into a byte array
     * sized to the file length, encodes it as Base64 and sends it with the company, resale, order
     * and check-in through salvarAssinaturaCliente. Any exception, including a non-numeric company
     * or resale id, goes to ErrorHandler.
     */
    public void openAssinaturaCliente() {
        new AssinaturaTools(this).openAssinatura(new CreateAssinaturaConfig().createAssinaturaClienteInspecao(ordemServico),
                (config, tools, click) -> {
                    if (click == AssinaturaClick.GRAVA) {
                        try {
                            File file = tools.file(config.getIdTypeAssinatura());
                            FileInputStream inputStreamReader = new FileInputStream(file);
                            byte[] bytes = new byte[(int) file.length()];
                            inputStreamReader.read(bytes);
                            inputStreamReader.close();

                            String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);

                            ParametrosAssinaturaCliente parametros = new ParametrosAssinaturaCliente(Integer.valueOf(HONDAMobile.getFilial().getIdEmpresa()), Integer.valueOf(HONDAMobile.getFilial().getIdRevenda()),
                                    Long.valueOf(ordemServico), Long.valueOf(nroCheckin), null, base64);
                            salvarAssinaturaCliente(parametros);

                        } catch (Exception ex){
                            ErrorHandler.handle(getFragmentManager(), ex);
                        }
                    }

                    return null;
                }).clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_formulario_inspecao, menu);

        if (isHonda2w && nroCheckin > 0) {
            MenuItem acaoImprimir = menu.findItem(R.id.imprimir_actbar);
            acaoImprimir.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.configuracoes_actbar:
                ActionBarManager.config(application.getConfigClass(), this, false);
                ConfiguracaoActivity.setChamador(this.getClass().getName());
                return true;
            case R.id.sair_actbar:
                ActionBarManager.exit(application.getLoginClass(), this);
                return true;
            case R.id.ajuda_actbar:
                ActionBarManager.help(getFragmentManager(), "Preencha todos os itens do Checklist de Inspe\u00e7\u00e3o e clique em salvar, ser\u00e1 poss\u00edvel incluir observa\u00e7\u00f5es e \u00e9 necess\u00e1rio a assinatura do T\u00e9cnico.");
                return true;
            case R.id.salvar_actbar:
                buildPopupSalvar();
                return true;
            case R.id.imprimir_actbar:
                imprimirCheckin();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Makes sure the check-in folders exist, counts one expected print, and builds a PdfCheckin
     * without e-mail, requests or photos, with checkout "S". It then hands off to verificaTempoOs
     * with imprimirCheckin set. On the open-order path, the progress dialog shown here is
     * dismissed when verificaTempoOs's Rx call ends.
     */
    private void imprimirCheckin() {
        File pastaHonda = new File(Environment.getExternalStorageDirectory(), "honda-mobile");
        if (!pastaHonda.exists()) {
            pastaHonda.mkdirs();
        }

        File pastaCheckins = new File(Environment.getExternalStorageDirectory(), "honda-mobile/checkins");
        if (!pastaCheckins.exists()) {
            pastaCheckins.mkdirs();
        }

        impressoesPendentes++;

        PdfCheckin pdfCheckin = new PdfCheckin();
        pdfCheckin.setCodigoCheckin(Integer.toString(nroCheckin));
        pdfCheckin.setCodigoFilial(HONDAMobile.FilialOnline.getCodigoFilial());
        pdfCheckin.setEmail(false);
        pdfCheckin.setSolicitacoes(false);
        pdfCheckin.setFotos(false);
        pdfCheckin.setModelo("MBB");

        pdfCheckin.setCheckout("S");

        DialogHelper.showProgressDialog(getFragmentManager(), MSG_CARREGA_CATEGORIA_OS);
        verificaTempoOs(pdfCheckin, false, true);
    }

    @Override
    public void onTaskFinished(String str, Object dados, Operation operation, boolean success) {
        // Failed or empty replies are ignored without a message, so whichever chain was running
        // stops at that point.
        if (!success || str == null) {
            return;
        }
        switch (operation) {
            case OBTER_CHECKLIST:
                try {
                    // Evidences are reloaded with every checklist reply, so the save dialog sees
                    // the latest signatures.
                    carregaListaEvidencias();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    // In demo mode the server reply is ignored: all four lists come from
                    // InspecaoDemo, and the adapters and views are built on the first reply.
                    if(!PreferenceHelper.isViewDemo(getApplicationContext())) {
                        InspecaoItensResposta inspecaoItensResposta = new InspecaoItensResposta(new JSONObject(str));
                        if (isHonda2w) {
                            // The title text of step 1 comes from the server, but only in the 2w
                            // flow.
                            if(inspecaoItensResposta.getPasso().getPasso() == 1) {
                                tvPassoUm.setText(inspecaoItensResposta.getPasso().getDescricao());
                            }
                        }

                        if (inspecaoItensResposta.getPasso().getPasso() == 1) {
                            inspecaoInternaList = inspecaoItensResposta.getPasso().getItensChecklist();

                            // If several items are numbered 1, the observation of the last one is
                            // kept.
                            for (ItemInspecao item : inspecaoInternaList) {
                                if(item.getItem() == 1) {
                                    observacao = item.getObservacao();
                                }
                            }
                        }
                        else if (inspecaoItensResposta.getPasso().getPasso() == 2) {
                            sobCapoList = inspecaoItensResposta.getPasso().getItensChecklist();
                        }
                        else if (inspecaoItensResposta.getPasso().getPasso() == 3) {
                            verificaNiveisList = inspecaoItensResposta.getPasso().getItensChecklist();
                        }
                        else if (inspecaoItensResposta.getPasso().getPasso() == 4) {
                            sobVeiculoList = inspecaoItensResposta.getPasso().getItensChecklist();
                        }

                        // Outside the 2w flow, the four steps load one request at a time. Each
                        // response asks for the next step until step 4. Only then are adapters and
                        // views built, because buildView binds all four lists. The 2w flow only
                        // ever requests step 1.
                        if(!isHonda2w) {
                            if(passoCarregar < 4) {
                                // The pre-increment keeps passoCarregar equal to the step just
                                // requested. Starting at 1, replies request 2, 3 and 4, and the
                                // reply for 4 builds the views.
                                carregaItensInspecao(++passoCarregar);
                            } else {
                                setupAdapters();
                                buildView();
                            }
                        } else {
                            setupAdapters();
                            buildView();
                        }
                    } else {
                        inspecaoInternaList = new InspecaoItensResposta(new JSONObject(InspecaoDemo.inspecaoChecklistUm())).getPasso().getItensChecklist();
                        sobCapoList = new InspecaoItensResposta(new JSONObject(InspecaoDemo.inspecaoChecklistDois())).getPasso().getItensChecklist();
                        verificaNiveisList = new InspecaoItensResposta(new JSONObject(InspecaoDemo.inspecaoChecklistTres())).getPasso().getItensChecklist();
                        sobVeiculoList = new InspecaoItensResposta(new JSONObject(InspecaoDemo.inspecaoChecklistQuatro())).getPasso().getItensChecklist();
                        setupAdapters();
                        buildView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MANTER_CHECKLIST_MECANICO:
                try {
                    ManterItensInspecaoResposta resposta = new ManterItensInspecaoResposta(new JSONObject(str));
                    if(!resposta.getResposta().isOk()) {
                        DialogHelper.showOkDialog(getFragmentManager(), "Erro!", resposta.getResposta().getMensagens().toString(), null);
                    }

                    // Saving mirrors loading. Outside the 2w flow, each response sends the next
                    // step until passoManter reaches 4. An error reply is shown but does not stop the
                    // chain.
                    if(!isHonda2w) {
                        // Example: a confirm sets passoManter to 1, and the replies send steps 2,
                        // 3 and 4. The reply for step 4 sends nothing more.
                        if (passoManter < 4) {
                            manterItensInspecao(++passoManter);
                        }
                    }
                    else if(gerarOS) {
                        gerarOS = false;
                        gerarOS();
                    } else if (gerouOS || naoGerarOs) {
                        imprimirCheckin();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case LISTA_EVIDENCIAS:
                try {
                    // On a parse error the previous list is kept.
                    listaAssinatura = new ListaEvidenciasResposta(new JSONObject(str)).getEvidenciasAssinaturaList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case IMPRESSAO_OS:
                try {
                    PdfOSResposta resposta = new PdfOSResposta(new JSONObject(str));
                    if (resposta.getResposta().isOk()) {
                        String url;
                        // The PDF is fetched through the RECUPERAR_PDF endpoint, with the server
                        // path URL-encoded as the PDFURL parameter.
                        url = NetworkHelper.url(this, Operation.RECUPERAR_PDF) + "?PDFURL=" + URLEncoder.encode(resposta.getPdfUrl(), "UTF-8");
                        // The server path is split on backslashes, and its last two segments
                        // become a local folder and file name under "honda-mobile/evidencias".
                        // Example: "a\b\c.pdf" gives folder "b" and file "c.pdf".
                        String[] segmentos = resposta.getPdfUrl().split("\\\\");
                        String pasta = segmentos[segmentos.length - 2];
                        String nome = segmentos[segmentos.length - 1];
                        File pastaEvidencias = new File(Environment.getExternalStorageDirectory() + "/honda-mobile/evidencias");
                        File pastaPdf = new File(pastaEvidencias, pasta);
                        File f = new File(pastaPdf, nome);
                        // The canonical paths must lie strictly inside the evidencias folder and
                        // then inside that subfolder. Otherwise the IOException is caught below
                        // and nothing is downloaded or printed.
                        if (!isDentroDe(pastaEvidencias, pastaPdf) || !isDentroDe(pastaPdf, f)) {
                            throw new IOException("Caminho de PDF inv\u00e1lido: " + resposta.getPdfUrl());
                        }
                        if (!pastaPdf.exists()) {
                            pastaPdf.mkdirs();
                        }
                        String localFile = f.getPath();

                        // The download runs in the background; printing follows on the main thread.
                        compositeDisposable.add(Completable.fromAction(() -> {
                            // The body is read from urlPdf.openStream and copied to the file 1024
                            // bytes at a time. Try-with-resources closes both streams even if the
                            // copy fails.
                            URL urlPdf = new URL(url);
                            URLConnection conn = urlPdf.openConnection();

                            conn.connect();

                            try (InputStream in = new BufferedInputStream(urlPdf.openStream());
                                 OutputStream out = new FileOutputStream(f)) {
                                byte data[] = new byte[1024];
                                int count;
                                while ((count = in.read(data)) != -1) {
                                    out.write(data, 0, count);
                                }
                                out.flush();
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> imprimir(new File(localFile)), Throwable::printStackTrace));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
                break;
            case MANTER_PDF_CHECKIN:
                try {
                    PdfCheckinResposta resposta = new PdfCheckinResposta(new JSONObject(str));
                    // An error code of 0 means success. Any other code is shown through
                    // ErrorHandler as a ServiceException.
                    if (resposta.getResposta().getErro() == 0) {
                        if(!PreferenceHelper.isViewDemo(getApplicationContext())) {
                            String url = NetworkHelper.url(getApplicationContext(), Operation.RECUPERAR_PDF) + "?PDFURL=" + URLEncoder.encode(resposta.getPdfUrl(), "UTF-8");
                            // Each check-in uses one fixed path, "checkins/<n>/pdf_<n>.pdf", so a
                            // new download replaces the earlier file. In demo mode nothing is
                            // downloaded.
                            String pathFile = Environment.getExternalStorageDirectory() + "/honda-mobile/checkins/" + nroCheckin + "/pdf_" + nroCheckin + ".pdf";
                            File f = new File(pathFile);
                            f.getParentFile().mkdirs();
                            compositeDisposable.add(Completable.fromAction(() -> {
                                URL urlPdf = new URL(url);
                                URLConnection conn = urlPdf.openConnection();
                                conn.connect();
                                try (InputStream in = new BufferedInputStream(urlPdf.openStream());
                                     OutputStream out = new FileOutputStream(f)) {
                                    byte data[] = new byte[1024];
                                    int count;
                                    while ((count = in.read(data)) != -1) {
                                        out.write(data, 0, count);
                                    }
                                    out.flush();
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> imprimir(new File(pathFile)),
                                            error -> ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(error))));
                        }
                    } else {
                        ErrorHandler.handle(getFragmentManager(), new ServiceException(resposta.getResposta()));
                    }
                } catch (JSONException | IOException e) {
                    ErrorHandler.handle(getFragmentManager(), e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares canonical paths, which resolves ".." segments and links, and requires the file path
     * to begin with the base path followed by a separator. Example: with base "/e", "/e/b" is
     * inside, while "/e2/b" and "/e" itself are not.
     */
    private static boolean isDentroDe(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(basePath + File.separator);
    }

    /**
     * In demo mode it ignores its argument, opens a fixed sample PDF in an external viewer and
     * finishes. Otherwise, on KitKat or later, it validates the PDF and sends it to the Android
     * print service. Each print adapter callback lowers impressoesPendentes and finishes the
     * activity at zero or below. Older devices get an unsupported-device dialog that finishes the
     * activity.
     */
    private void imprimir(File folder) {
        if (PreferenceHelper.isViewDemo(getApplicationContext())) {
            String target = Environment.getExternalStorageDirectory() + "/honda-mobile/pdf_relat\u00f3rio.pdf";
            Uri uri = Uri.fromFile(new File(target));
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                PrintPDFUtil.validPdf(this, findViewById(R.id.inspecao_root), folder, (isValid, file) -> {
                    if (isValid) {
                        PrintPdfAdapter pda = new PrintPdfAdapter(folder, "pdf_" + nroCheckin, () -> {
                            if (--impressoesPendentes <= 0) {
                                finish();
                            }
                        });
                        PrintManager printManager = (PrintManager) InspecaoActivity.this.getSystemService(Context.PRINT_SERVICE);
                        printManager.print(InspecaoActivity.this.getString(R.string.app_name) + " Document", pda, null);
                    } else {
                        DialogHelper.showOkDialog(getFragmentManager(), "Aten\u00e7\u00e3o", "Arquivo de PDF invalido.", null);
                    }

                    return null;
                });
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Impress\u00e3o")
                        .setMessage("Dispositivo n\u00e3o suportado")
                        .setPositiveButton(android.R.string.yes, (DialogInterface dialog, int which) -> finish())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

        }
    }

    /**
     * Finds the code of the category whose description equals the spinner selection, falling back
     * to the first category when there is no match. Example: with no match, codigoCategoria stays
     * 0 and categoriaOSList.get(0) is used. This method is reached only when the generate option
     * was available, which requires a non-empty category list. On success it records the new order
     * and, once OK is tapped, starts printing with isOsGerada set.
     */
    private void gerarOS() throws JSONException {
        DialogHelper.showProgressDialog(getFragmentManager(), MSG_GERA_OS);
        int codigoCategoria = 0;
        for (CategoriaOS c : categoriaOSList) {
            if (c.getDesCategoria().equals(spCategoriaOS.getSelectedItem())) {
                codigoCategoria = c.getCategoriaOS();
            }
        }
        codigoCategoria = codigoCategoria == 0 ? categoriaOSList.get(0).getCategoriaOS() : codigoCategoria;
        GeraOsParametros parametros = new GeraOsParametros(Integer.parseInt(HONDAMobile.FilialOnline.getIdEmpresa()), Integer.parseInt(HONDAMobile.FilialOnline.getIdRevenda()), nroCheckin ,codigoCategoria);
        compositeDisposable.add(checklistRepository.geraOs(parametros)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(resposta -> {
            // After this, the save and print paths treat the order as open, and gerouOS makes
            // later 2w save replies print.
            ordemServico = resposta;
            isOrdemServicoAberta = true;
            gerouOS = true;
            DialogHelper.dismissProgressDialog(getFragmentManager());
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle("Sucesso!");
            builder.setMessage("Ordem de Servi\u00e7o N\u00ba " + ordemServico + " gerada com sucesso.");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PdfCheckin pdfCheckin = new PdfCheckin();
                    pdfCheckin.setCodigoCheckin(Integer.toString(nroCheckin));
                    pdfCheckin.setCodigoFilial(HONDAMobile.FilialOnline.getCodigoFilial());
                    pdfCheckin.setEmail(false);
                    pdfCheckin.setSolicitacoes(false);
                    pdfCheckin.setFotos(false);
                    pdfCheckin.setModelo("MBB");
                    pdfCheckin.setCheckout("S");
                    verificaTempoOs(pdfCheckin, true, false);
                }
            });
            builder.show();
        }, error -> {
            ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(error));
            DialogHelper.dismissProgressDialog(getFragmentManager());
        }, () -> {
            DialogHelper.dismissProgressDialog(getFragmentManager());
        }));
    }

    /**
     * Counts one expected print and sends IMPRESSAO_OS for the given order with the logged user's
     * code. That code is parsed with Integer.parseInt, so it must be numeric. Both callers pass
     * agenda 0. The flag is set only when expresso is true; otherwise the ImprimeOS default is
     * left. The reply downloads the PDF and prints it.
     */
    private void imprimeOS(int ordemServico, int nroAgenda, boolean expresso) {
        impressoesPendentes++;

        ImprimeOS imprimeOS = new ImprimeOS();
        imprimeOS.setFilial(HONDAMobile.FilialOnline);
        imprimeOS.setCodUsuario(Integer.parseInt(PreferenceHelper.getCodigoUsuarioLogado(this)));
        imprimeOS.setNroOS(ordemServico);
        imprimeOS.setNroAgenda(nroAgenda);
        imprimeOS.setEmail(false);
        imprimeOS.setListaEmail(null);

        if (expresso)
            imprimeOS.setAtendimentoExpresso(true);

        try {
            PostTask task = new PostTask(this, this, imprimeOS.toJson().toString(), Operation.IMPRESSAO_OS, MSG_ENVIAR_PDF);
            task.execute();
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
            e.printStackTrace();
        }
    }

    /**
     * index is the step to save, and the only caller passes 1. When no categories are loaded, the
     * popup forces "don't generate" and disables those options, so gerarOS cannot become true
     * without categories.
     */
    private void buildPopupParametrosEnvio(int index) {
        Dialog enviaDialog = new Dialog(this);
        enviaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        enviaDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        enviaDialog.setContentView(R.layout.inspecao_parametros_envio_popup);
        enviaDialog.setCancelable(true);

        View btnEnviarChecklist = enviaDialog.findViewById(R.id.view_send_checklist);
        spCategoriaOS = (Spinner) enviaDialog.findViewById(R.id.spinner_os);
        TextView tvInfo = (TextView) enviaDialog.findViewById(R.id.textview_checklistparameters_generateossubtitle);

        rgGerarOs = (RadioGroup) enviaDialog.findViewById(R.id.rg_gerar_os);
        rbGerarOs = (RadioButton) enviaDialog.findViewById(R.id.rb_gerar_os);
        rbNaoGerarOs = (RadioButton) enviaDialog.findViewById(R.id.rb_nao_gerar_os);

        if(listCategoria == null || listCategoria.isEmpty()) {
            enviaDialog.findViewById(R.id.textview_listaos_warning).setVisibility(View.VISIBLE);
            spCategoriaOS.setEnabled(false);
            rgGerarOs.setEnabled(false);
            rbGerarOs.setEnabled(false);
            rbNaoGerarOs.setEnabled(false);
            rbGerarOs.setChecked(false);
            rbNaoGerarOs.setChecked(true);
        } else {
            enviaDialog.findViewById(R.id.textview_listaos_warning).setVisibility(View.GONE);
            spCategoriaOS.setEnabled(true);
            rgGerarOs.setEnabled(true);
            rbGerarOs.setEnabled(true);
            rbNaoGerarOs.setEnabled(true);
            rbGerarOs.setChecked(true);
            rbNaoGerarOs.setChecked(false);

            ArrayAdapter<String> ar = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,  listCategoria);
            ar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCategoriaOS.setAdapter(ar);
        }
        rgGerarOs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The category spinner is enabled only while "generate" is selected.
                spCategoriaOS.setEnabled(rbGerarOs.isChecked());
            }
        });

        btnEnviarChecklist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // gerarOS is updated only when no order is open, while naoGerarOs is always taken
                // from the radio button. The save reply then reads both flags to choose between
                // generating and printing.
                if(!isOrdemServicoAberta) {
                    gerarOS = rbGerarOs.isChecked();
                }

                naoGerarOs = rbNaoGerarOs.isChecked();

                try {
                    manterItensInspecao(index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                enviaDialog.dismiss();
            }
        });

        enviaDialog.show();
    }

    /**
     * Fetches the order categories for this check-in, passing 0 and null for the other parameters.
     * It fills categoriaOSList and a matching list of descriptions that feeds the spinner in
     * buildPopupParametrosEnvio. The progress dialog is dismissed on completion or error.
     */
    private void carregarListaCategoria() {
        DialogHelper.showProgressDialog(getFragmentManager(), MSG_CARREGA_CATEGORIA_OS);

        ListaCategoriaOSParametros parametros = new ListaCategoriaOSParametros(Integer.parseInt(HONDAMobile.FilialOnline.getIdEmpresa()), Integer.parseInt(HONDAMobile.FilialOnline.getIdRevenda()), 0, nroCheckin, null);
        compositeDisposable.add(checkinRepository.carregarListaCategoriaOS(parametros)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resposta -> {
                    categoriaOSList = new ArrayList<>();
                    categoriaOSList = resposta.getListaCategoriaOS();

                    listCategoria = new ArrayList<>();
                    for (CategoriaOS c : categoriaOSList) {
                        listCategoria.add(c.getDesCategoria());
                    }
                }, error -> {
                    ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(error));
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                }, () -> {
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                }));
    }

    /**
     * Uploads one evidence as multipart form data: each text value becomes a "multipart/form-data"
     * part, and the file is sent as "ArquivoForm" with type image/jpg. The success callback does
     * nothing, and completion only dismisses the progress dialog.
     */
    private void manterEvidencia(String codigoEmpresa, String codigoFilial, String codigoCheckin, String codigoParteVeiculo, String observacao, String codigoTipoVeiculo, String numeroOs, File file, long idFoto) {
        DialogHelper.showProgressDialog(getFragmentManager(), MSG_CARREGA_CATEGORIA_OS);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("ArquivoForm", file.getName(), requestFile);

        RequestBody requestCodigoEmpresa = RequestBody.create(MediaType.parse("multipart/form-data"), codigoEmpresa);
        RequestBody requestCodigoFilial = RequestBody.create(MediaType.parse("multipart/form-data"), codigoFilial);
        RequestBody requestCodigoCheckin = RequestBody.create(MediaType.parse("multipart/form-data"), codigoCheckin);
        RequestBody requestSequenciaEvidencia = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        RequestBody requestCodigoParteVeiculo = RequestBody.create(MediaType.parse("multipart/form-data"), codigoParteVeiculo);
        // An idFoto of 0 is sent as an empty field. The sequence is always empty and idItemCheck is
        // always "0".
        RequestBody requestIdFoto = RequestBody.create(MediaType.parse("multipart/form-data"), idFoto == 0 ? "" : String.valueOf(idFoto));
        RequestBody requestObservacao = RequestBody.create(MediaType.parse("multipart/form-data"), observacao);
        RequestBody requestIdItemCheck = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(0));
        RequestBody requestNumeroOs = RequestBody.create(MediaType.parse("multipart/form-data"), numeroOs);
        RequestBody requestCodigoTipoVeiculo = RequestBody.create(MediaType.parse("multipart/form-data"), codigoTipoVeiculo);

        compositeDisposable.add(checkinRepository.manterEvidencia(requestCodigoEmpresa, requestCodigoFilial, requestCodigoCheckin,
                requestSequenciaEvidencia, requestCodigoParteVeiculo, requestIdFoto, requestObservacao, requestIdItemCheck,
                requestNumeroOs, requestCodigoTipoVeiculo, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sequenciaEvidencia -> {

                }, error -> {
                    ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(error));
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                }, () -> {
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                }));
    }

    /**
     * The value the server returns is passed to ImageLoader as an id, which shows the stored
     * client signature on the client button.
     */
    private void salvarAssinaturaCliente(ParametrosAssinaturaCliente parametros){
        DialogHelper.showProgressDialog(getFragmentManager(), MSG_SALVAR_ASSINATURA);

        compositeDisposable.add(checkinRepository.salvarAssinaturaCliente(parametros)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resposta -> {
                    new ImageLoader(this).loadImage(resposta.intValue(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaCliente);
                }, error -> {
                    ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(error));
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                }, () -> {
                    DialogHelper.dismissProgressDialog(getFragmentManager());

                }));

    }

    /**
     * Lets the user choose between an express order print and a check-in PDF plus a regular order
     * print. The counter changes add up as follows. From imprimirCheckin (count 1): "Yes" gives
     * 1-1+1 = 1 job, and "No" gives 1+1 = 2 jobs. From gerarOS (count 0): "Yes" gives 0-1+1 = 0,
     * and one print callback then ends at -1. "No" gives 0+1+1 = 2.
     */
    private void buildDialogImpressaoOSExpressa(Activity activity, OnPostTaskListener listener, PdfCheckin pdf)
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Aten\u00e7\u00e3o");
        builder.setMessage("Voc\u00ea deseja imprimir uma O.S. expressa?");

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the job counted by the caller, because imprimeOS counts its own.
                impressoesPendentes--;
                imprimeOS(ordemServico, 0, true);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (gerouOS) {
                    // After gerarOS nothing was counted beforehand, so the check-in PDF is counted
                    // here. imprimeOS then counts the order print.
                    impressoesPendentes++;
                }

                try {
                    enviarPdfTask = new PostTask(activity, listener, pdf.toJson().toString(), Operation.MANTER_PDF_CHECKIN, MSG_ENVIAR_PDF);
                    enviarPdfTask.execute();
                } catch (JSONException e) {
                    ErrorHandler.handle(getFragmentManager(), e);
                }
                imprimeOS(ordemServico, 0, false);
            }
        });

        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    // Com OS aberta, o tempo somado das solicitações decide se a O.S. expressa é oferecida ou impressa direto
    final void verificaTempoOs(PdfCheckin pdf, boolean isOsGerada, boolean imprimirCheckin) {
        if(ordemServico > 0) {
            compositeDisposable.add(checkinRepository.obterSomaTempoSolicitacoes(Integer.parseInt(HONDAMobile.FilialOnline.getIdEmpresa()), Integer.parseInt(HONDAMobile.FilialOnline.getIdRevenda()), ordemServico)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resposta -> {
                        // isOsGerada and imprimirCheckin lead to the same actions, so the flags
                        // only decide whether anything happens. A total above 1 asks about the
                        // express print, while 1 or less prints the express order directly.
                        // Example: a total of 1 calls imprimeOS with expresso true.
                        if (resposta > 1 && isOsGerada) {
                            buildDialogImpressaoOSExpressa(this, this, pdf);
                        } else if (resposta <= 1 && isOsGerada) {
                            // Decrementing first makes imprimeOS's increment replace the job
                            // already counted instead of adding a second one.
                            impressoesPendentes--;
                            imprimeOS(ordemServico, 0, true);
                        } else if (resposta > 1 && imprimirCheckin) {
                            buildDialogImpressaoOSExpressa(this, this, pdf);
                        } else if (resposta <= 1 && imprimirCheckin){
                            impressoesPendentes--;
                            imprimeOS(ordemServico, 0, true);
                        }
                    }, error -> {
                        ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(error));
                        DialogHelper.dismissProgressDialog(getFragmentManager());
                    }, () -> {
                        DialogHelper.dismissProgressDialog(getFragmentManager());
                    }));
        } else {
            // With no order open, only the check-in PDF is requested. Its reply in onTaskFinished
            // downloads and prints it.
            try {
                enviarPdfTask = new PostTask(this, this, pdf.toJson().toString(), Operation.MANTER_PDF_CHECKIN, MSG_ENVIAR_PDF);
            } catch (JSONException e) {
                ErrorHandler.handle(getFragmentManager(), e);
            }
            enviarPdfTask.execute();
        }
    }

    /**
     * Sends the acknowledgement with the current order number, which is 0 in the 2w flow before an
     * order is generated, together with the check-in. The success callback does nothing, and
     * completion or error dismisses the progress dialog.
     */
    private void salvaCienciaClienteInspecao(boolean estaCiente) {
        DialogHelper.showProgressDialog(getFragmentManager(), MSG_SALVAR_CIENCIA);

        compositeDisposable.add(checkinRepository.salvarCienciaClienteInspecao(new ParametrosClienteCienteInspecao(Integer.parseInt(HONDAMobile.FilialOnline.getIdEmpresa()), Integer.parseInt(HONDAMobile.FilialOnline.getIdRevenda()), Long.valueOf(ordemServico), Long.valueOf(nroCheckin), null, estaCiente))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resposta -> {
                }, error -> {
                    ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(error));
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                }, () -> {
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                }));
    }
}
