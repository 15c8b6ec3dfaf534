/*
 * Runs the summary step of a check-in: a grid of the check-in's evidence photos, plus two buttons
 * for the client and consultant signatures. In onCreate it takes the evidence list and vehicle
 * types from the host activity, which must implement both EvidenciasListener and ResumoListener,
 * and it asks the server for the signatures already stored, so that a new signature replaces an
 * old one instead of being added. onCreateView splits the evidence into grid items and signature
 * entries. Tapping a grid item opens ManutencaoEvidenciaActivity, and its result changes the
 * shared list, rebuilds the grid and pushes both signatures back to the activity. Saving a
 * signature uploads its image through the check-in repository, then fetches the stored item and
 * refreshes the signature buttons.
 */
package com.example.hondamobile.checkin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.assinatura.AssinaturaClick;
import br.linx.dmscore.util.assinatura.AssinaturaTools;
import br.linx.dmscore.util.assinatura.CreateAssinaturaConfig;

import com.example.hondamobile.R;
import com.example.hondamobile.geral.HONDAMobile;
import com.example.hondamobile.geral.HondaMobileApp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

import linx.lib.model.checklist.EvidenciasListener;
import linx.lib.model.general.CamposChave;
import linx.lib.model.general.EvidenciasAssinatura;
import linx.lib.model.general.ListaEvidencias;
import linx.lib.model.general.ListaEvidenciasResposta;
import linx.lib.model.general.ModoOperacao;
import linx.lib.model.general.QuemAssina;
import linx.lib.model.general.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.model.oficina.evidencia.Evidencia;
import linx.lib.model.oficina.evidencia.EvidenciaMultipart;
import linx.lib.model.oficina.veiculo.TipoVeiculo;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.ui.DialogHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumoFragment extends Fragment implements OnPostTaskListener {

    /**
     * Request code for ManutencaoEvidenciaActivity; onActivityResult acts only on results that
     * carry this code.
     */
    private final static int MANUTENCAO_EVIDENCIA_REQUEST = 1;
    /**
     * Text of the progress dialog shown while a signature upload is running.
     */
    private static final String SALVAR_EVIDENCIA_MSG = "Salvando Evidência...";
    /**
     * Target size of the signature thumbnails; every call below passes the height before the
     * width.
     */
    private static final int PIC_ASSINATURA_WIDTH = 222;
    private static final int PIC_ASSINATURA_HEIGHT = 125;
    private File cacheDir;

    private GridView gvResumo;
    /**
     * Full evidence list of the check-in, read from the activity's getEvidenciasGeral. The
     * position stored in an EvidenciaMultipart is an index into this list, not into the grid list.
     */
    private List<Evidencia> evidencias;
    /**
     * The part of evidencias shown in the grid. onCreateView appends to the list made in onCreate,
     * and onUpdateGrid replaces it with a new list each time.
     */
    private List<Evidencia> evidenciasGrid;
    private ImageButton btAssinaturaCliente;
    private ImageButton btAssinaturaConsultor;
    private ResumoListener resumoListener;
    /**
     * Signatures already stored on the server, replaced by the LISTA_EVIDENCIAS response. It
     * starts empty, so a signature saved before that response arrives finds no match in
     * createEvidencias and is sent in INCLUIR mode.
     */
    private List<EvidenciasAssinatura> listAssinatura;
    private ImageLoader imageLoader;
    private RespostaLogin respostaLogin;
    private HondaMobileApp ldmApp;
    private TextView txtAssinturaConsultor;
    private TextView txtAssinturaCliente;
    /**
     * Always this fragment; it is handed to PostTask so the list request reports back to
     * onTaskFinished.
     */
    private OnPostTaskListener onPostTaskListener;
    private List<TipoVeiculo> tiposVeiculo;

    /**
     * Current client and consultant signature entries. They start as empty Evidencia objects, so
     * later reads find an object, and they are replaced when the split finds an entry or when a
     * new signature is saved.
     */
    private Evidencia evidenciaAssinaturaCliente;
    private Evidencia evidenciaAssinaturaConsultor;
    private EvidenciasListener listener;
    /**
     * Holds the repository subscriptions of this fragment so that onDestroy can dispose of all of
     * them in one call.
     */
    CompositeDisposable compositeDisposable;
    private CheckinRepository checkinRepository;

    /**
     * Callbacks the host activity must provide; onCreate casts the activity to this type, so an
     * activity that does not implement it fails there with a ClassCastException.
     */
    public interface ResumoListener {
        void callEnviarCheckin();

        void setAssinaturaCliente(Evidencia evidenciaAssinaturaCliente);

        void setAssinaturaConsultor(Evidencia evidenciaAssinaturaConsultor);

        List<TipoVeiculo> getTiposVeiculo();

        List<CamposChave> getListaObservacoes(Evidencia evidencia);

        String getDescricaoParteChecklist(Evidencia evidencia);
    }

    /**
     * Builds the repository and the state before the view exists. listener must be assigned before
     * carregaListaEvidencias runs, because the request reads the check-in code from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API client takes its base URL from the stored preferences; the check-in service it
        // creates backs every upload and fetch in this fragment.
        ApiLinxDMS apiLinxDMS = new ApiLinxDMS(PreferenceHelper.getBaseUrl(getContext()), "/LinxDms/", true);
        checkinRepository = new CheckinRepositoryImpl(apiLinxDMS.createService(CheckinService.class));

        compositeDisposable = new CompositeDisposable();

        onPostTaskListener = this;

        imageLoader = new ImageLoader(getActivity());

        // The host application is cast to its own class to reach the local database.
        ldmApp = (HondaMobileApp) getActivity().getApplication();
        // Looks up the stored validity record of the login operation by its operation name; its
        // data is parsed into respostaLogin below.
        ValidadeOperacao validadeOp = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");

        // buscar listener entre activity e fragment
        listener = (EvidenciasListener) getActivity();
        // recuperar as fotos do checkin
        this.evidencias = listener.getEvidenciasGeral();
        this.evidenciasGrid = new ArrayList<Evidencia>();

        // buscar listener entre activity e fragment
        resumoListener = (ResumoListener) getActivity();
        // Empty until onTaskFinished replaces it with the server's list.
        listAssinatura = new ArrayList<>();
        evidenciaAssinaturaCliente = new Evidencia();
        evidenciaAssinaturaConsultor = new Evidencia();

        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never called, and
        // the send action would not appear.
        setHasOptionsMenu(true);

        // executa a tarefa assincrona
        carregaListaEvidencias();

        // If the stored login data cannot be parsed, the error is shown and respostaLogin stays
        // null.
        try {
            respostaLogin = new RespostaLogin(validadeOp.getDados());
        } catch (JSONException e) {
            ErrorHandler.handle(getActivity().getFragmentManager(), e);
        }

        // The grid click handler uses these types to look up the part code it sends to the edit
        // screen.
        tiposVeiculo = listener.getTiposVeiculos();
    }

    /**
     * Clearing disposes of any upload or fetch still running, so its callbacks do not reach the
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * When the fragment is shown again after being hidden, it re-reads the evidence list from the
     * activity and rebuilds the grid, so changes made while it was hidden appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            this.evidencias = listener.getEvidenciasGeral();
            onUpdateGrid();
        }
    }

    /**
     * Inflates the summary layout, sorts the evidence into the grid and the two signature slots,
     * draws the signatures and wires the click handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resumo = inflater.inflate(R.layout.checkin_resumo_fragment, container, false);

        gvResumo = (GridView) resumo.findViewById(R.id.gvResumoCheckin);
        btAssinaturaCliente = (ImageButton) resumo.findViewById(R.id.bt_checkin_assinatura_cliente);
        btAssinaturaConsultor = (ImageButton) resumo.findViewById(R.id.bt_checkin_assinatura_consultor);
        txtAssinturaConsultor = (TextView) resumo.findViewById(R.id.tv_checkin_assinatura_consultor);
        txtAssinturaCliente = (TextView) resumo.findViewById(R.id.tv_checkin_assinatura_cliente);

        // The layout's empty-content view is shown while evidenciasGrid has no items.
        gvResumo.setEmptyView(resumo.findViewById(R.id.llEmptyContentResumo));

        // Separa as assinaturas das demais evidencias exibidas no grid
        for (Evidencia evidencia : evidencias) {
            // Part codes in this set are kept out of the grid. In demo mode, entries with a demo
            // photo stay in the grid. Otherwise code 182 (or 197, a pickup signature) becomes the
            // client signature and 185 the consultant signature, and the other codes are hidden.
            if ((evidencia.getCodigoParteVeiculo() == QuemAssina.ASSINATURA.getValor())
                    || (evidencia.getCodigoParteVeiculo() == 191)
                    || (evidencia.getCodigoParteVeiculo() == 197)
                    || (evidencia.getCodigoParteVeiculo() == QuemAssina.CON.getValor())
                    || (evidencia.getCodigoParteVeiculo() == 0)
                    || (evidencia.getCodigoParteVeiculo() == QuemAssina.FICHA.getValor())
                    || (evidencia.getCodigoParteVeiculo() == QuemAssina.FICHACON.getValor())
            ) {

                if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())
                        && evidencia.getCaminhoFotoDemo() != null) {
                    evidenciasGrid.add(evidencia);
                } else if (evidencia.getCodigoParteVeiculo() == QuemAssina.ASSINATURA.getValor() || evidencia.getCodigoParteVeiculo() == 197) {
                    evidenciaAssinaturaCliente = evidencia;
                } else if (evidencia.getCodigoParteVeiculo() == QuemAssina.CON.getValor()) {
                    evidenciaAssinaturaConsultor = evidencia;
                }

            } else {
                evidenciasGrid.add(evidencia);
            }
        }

        // Opens the edit screen for the tapped item. The position it receives indexes
        // evidenciasGrid, which is the list the adapter shows.
        gvResumo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Evidencia evidencia = null;

                // An item without a photo path (a demo item) is opened itself too, by its demo
                // photo below.
                if (evidenciasGrid.get(position).getCaminhoFoto() == null) {
                    evidencia = evidenciasGrid.get(position);
                } else {
                    evidencia = evidenciasGrid.get(position);
                }

                // Packs the tapped item into an EvidenciaMultipart, which the edit screen reads
                // from the intent and sends back changed.
                EvidenciaMultipart edm = new EvidenciaMultipart();

                edm.setCodigoCheckin(listener.getCodigoCheckin());
                edm.setCodigoFilial(HONDAMobile.FilialOnline.getCodigoFilial());

                // The vehicle type code is always 1 for items opened from the grid.
                edm.setCodigoTipoVeiculo(1);
                edm.setCodigoItemChecklist(evidencia.getCodigoChecklist());

                // This part code is only provisional; both branches below replace it with a code
                // looked up from tiposVeiculo.
                edm.setCodigoParteVeiculo(evidencia.getCodigoParteVeiculo());
                edm.setIdFoto(evidencia.getIdFoto());

                // A path whose last character is "4" is sent as a video. For example "clip.mp4"
                // gives true and "foto.jpg" gives false; a null path gives false.
                if (evidencia.getCaminhoFoto() != null && evidencia.getCaminhoFoto().substring(evidencia.getCaminhoFoto().length() - 1).equals("4")) {
                    edm.setVideo(true);
                } else {
                    edm.setVideo(false);
                }

                edm.setDescricaoParteVeiculo(evidencia.getDescricaoParteVeiculo());
                // Position is the index in the full evidencias list, not the grid index, because
                // evidenciasGrid leaves out the signatures. onActivityResult reads and changes
                // evidencias by this index.
                edm.setPosition(evidencias.indexOf(evidencia));

                // Checklist items open in ALTERAR_CHECKLIST mode, for which onActivityResult
                // copies back only the path, sequence and photo id.
                if (evidencia.isChecklist()) {
                    edm.setCodigoParteVeiculo(TipoVeiculo.getCodigoParteVeiculo(tiposVeiculo, 10));
                    edm.setMode(ModoOperacao.ALTERAR_CHECKLIST);

                } else {
                    edm.setCodigoParteVeiculo(TipoVeiculo.getCodigoParteVeiculo(tiposVeiculo, 11));
                    edm.setMode(ModoOperacao.ALTERAR);
                }

                edm.setObservacao(evidencia.getObservacao());
                edm.setSequenciaEvidencia(evidencia.getSequenciaEvidencia());

                // The real photo path is preferred. The demo photo is used only in demo mode and
                // also marks the item as demo; otherwise no image name is set.
                if (evidencia.getCaminhoFoto() != null) {
                    edm.setImageName(evidencia.getCaminhoFoto());
                } else if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
                    if (evidencia.getCaminhoFotoDemo() != null) {
                        edm.setImageName(evidencia.getCaminhoFotoDemo());
                        edm.setDemo(true);

                    }
                }

                Intent intent = new Intent(getActivity(), ManutencaoEvidenciaActivity.class);
                intent.putExtra("checkin", listener.getCodigoCheckin());
                intent.putExtra("evidencia_multipart", edm);
                // The cast requires getListaObservacoes to return an actual ArrayList, otherwise
                // it throws ClassCastException.
                intent.putParcelableArrayListExtra("observacao", (ArrayList<? extends Parcelable>) resumoListener.getListaObservacoes(evidencia));
                startActivityForResult(intent, MANUTENCAO_EVIDENCIA_REQUEST);

            }

        });

        // The consultant signature is drawn only when it has a path and a non-zero part code. The
        // empty Evidencia from onCreate fails this test, so the click placeholder is shown
        // instead.
        if (evidenciaAssinaturaConsultor.getCaminhoFoto() != null && evidenciaAssinaturaConsultor.getCodigoParteVeiculo() != 0) {
            imageLoader = new ImageLoader(getActivity());

            // In demo mode a camera-made signature is read from its local file in the check-in
            // folder and other signatures are loaded by photo id; outside demo mode the image is
            // always loaded by photo id.
            if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {

                if (evidenciaAssinaturaConsultor.isCamera()) {
                    String caminho = Environment.getExternalStorageDirectory() + "/honda-mobile/checkins/" + listener.getCodigoCheckin() + "/" + evidenciaAssinaturaConsultor.getCaminhoFoto();

                    File imgFile = new File(caminho);
                    try {
                        // If the local file is missing, the FileNotFoundException is reported and
                        // the button keeps the image from the layout.
                        BufferedInputStream buffer = new BufferedInputStream(new FileInputStream(imgFile));
                        Bitmap bitmap = ImageUtilities.shrinkImage(buffer, PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH);
                        btAssinaturaConsultor.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        ErrorHandler.handle(getActivity().getFragmentManager(), e);
                    }
                } else {
                    imageLoader.loadImageDrawable(evidenciaAssinaturaConsultor.getIdFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaConsultor, getActivity());
                    btAssinaturaConsultor.setBackgroundColor(Color.WHITE);
                }
            } else {
                imageLoader.loadImageDirect(evidenciaAssinaturaConsultor.getIdFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaConsultor);
                btAssinaturaConsultor.setBackgroundColor(Color.WHITE);
            }
        } else {
            // Placeholder image that invites the user to tap and sign.
            btAssinaturaConsultor.setImageResource(R.drawable.click);
            btAssinaturaConsultor.setBackgroundColor(Color.WHITE);
        }

        // Same drawing rules for the client signature as for the consultant's above.
        if (evidenciaAssinaturaCliente.getCaminhoFoto() != null && evidenciaAssinaturaCliente.getCodigoParteVeiculo() != 0) {
            imageLoader = new ImageLoader(getActivity());

            if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {

                if (evidenciaAssinaturaCliente.isCamera()) {
                    String caminho = Environment.getExternalStorageDirectory() + "/honda-mobile/checkins/" + listener.getCodigoCheckin() + "/" + evidenciaAssinaturaCliente.getCaminhoFoto();

                    File imgFile = new File(caminho);
                    try {
                        BufferedInputStream buffer = new BufferedInputStream(new FileInputStream(imgFile));
                        Bitmap bitmap = ImageUtilities.shrinkImage(buffer, PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH);
                        btAssinaturaCliente.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        ErrorHandler.handle(getActivity().getFragmentManager(), e);
                    }
                } else {
                    imageLoader.loadImageDrawable(evidenciaAssinaturaCliente.getIdFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaCliente, getActivity());
                    btAssinaturaCliente.setBackgroundColor(Color.WHITE);
                }
            } else {
                imageLoader.loadImageDirect(evidenciaAssinaturaCliente.getIdFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaCliente);
                btAssinaturaCliente.setBackgroundColor(Color.WHITE);
            }
        } else {
            // Placeholder shown while no client signature has been found or saved.
            btAssinaturaCliente.setImageResource(R.drawable.click);
            btAssinaturaCliente.setBackgroundColor(Color.WHITE);
        }

        // The grid shows only evidenciasGrid; the signature entries are drawn in their own buttons.
        gvResumo.setAdapter(new ResumoAdapter(getActivity(), resumoListener, evidenciasGrid));

        // evidencias is re-read after the split; evidenciasGrid still holds the entries from the
        // list read before.
        evidencias = listener.getEvidenciasGeral();

        // Wires the signature buttons and labels only after the view fields above are set, since
        // the method uses them.
        gerenciaEvidenciaAssinatura();

        return resumo;
    }

    /**
     * The send action hands the whole check-in to the activity. Any exception it throws is shown
     * in a dialog with its message, and true marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){

            case R.id.enviar_actbar:
                try{
                    resumoListener.callEnviarCheckin();
                } catch(Exception e){
                    DialogHelper.showOkDialog(getActivity().getFragmentManager(), "Atenção!", e.getMessage(), null);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the signature pad for the consultant, with a file name built from the check-in code.
     * Only the GRAVA click builds the evidence, shows it on the button and uploads it; other
     * clicks do nothing.
     */
    public void openAssinaturaConsultor() {
        new AssinaturaTools(requireContext()).openAssinatura(
                new CreateAssinaturaConfig().createResumoConsultor(
                        listener.getCodigoCheckin(),
                        "/assinaturaConsultor"+ listener.getCodigoCheckin()
                ),
                (config, tools, assinaturaClick) -> {
                    if (assinaturaClick == AssinaturaClick.GRAVA) {

                        createEvidencias(listAssinatura, config.getFileName(),
                                QuemAssina.CON.getValor(),
                                Evidencia.TIPO_VEICULO_ASSINATURA_CONSULTOR,
                                QuemAssina.CON.getDescricao(),
                                listener.getCodigoCheckin(),
                                (multipart, evidencia) -> {
                                    // The new signature is appended to evidencias and becomes the
                                    // current consultant signature before the upload starts.
                                    evidencias.add(evidencia);

                                    evidenciaAssinaturaConsultor = evidencia;

                                    // The saved image's URI is set on the multipart and shown on
                                    // the button at once, without waiting for the upload.
                                    Uri uri = tools.uriFromPath(config.getIdTypeAssinatura());
                                    multipart.setImageUri(uri);
                                    btAssinaturaConsultor.setImageURI(uri);

                                    File file = tools.file(config.getIdTypeAssinatura());
                                    // Uploads with the branch's company and dealer ids. idFoto is
                                    // the stored signature's id when createEvidencias found a
                                    // match, which tells the server to replace that item.
                                    manterEvidencia(HONDAMobile.getFilial().getIdEmpresa(),
                                            HONDAMobile.getFilial().getIdRevenda(),
                                            String.valueOf(multipart.getCodigoCheckin()),
                                            String.valueOf(multipart.getCodigoParteVeiculo()),
                                            multipart.getObservacao(),
                                            String.valueOf(multipart.getCodigoTipoVeiculo()),
                                            multipart.getIdFoto(),
                                            file);

                                    // Function2 is typed to return Void, so each callback returns
                                    // null.
                                    return null;
                                }
                        );
                    }

                    return null;
                }
        ).clear();
    }

    /**
     * The client observation depends on whether the service order of the agenda is open:
     * "assinaturaRetirada" if it is, the ASSINATURA description if not. The same text, followed by
     * the check-in code, forms the file name.
     */
    public void openAssinaturaCliente() {
        String observacao = (CheckinActivity.agendaCliente.isOrdemServicoAberta()) ? "assinaturaRetirada" : QuemAssina.ASSINATURA.getDescricao();
        new AssinaturaTools(requireContext()).openAssinatura(
                new CreateAssinaturaConfig().createResumoCliente(
                        listener.getCodigoCheckin(),
                        observacao + listener.getCodigoCheckin()
                ),
                (config, tools, assinaturaClick) -> {
                    if (assinaturaClick == AssinaturaClick.GRAVA) {
                        // Part code 197 is used for an open order, otherwise the ASSINATURA value;
                        // onCreateView treats both codes as the client signature.
                        int codigoParteVeiculo = (CheckinActivity.agendaCliente.isOrdemServicoAberta()) ? 197 : QuemAssina.ASSINATURA.getValor();

                        // The signature type here (and the consultant's) is sent as codigoTipoVeiculo
                        // in the upload.
                        createEvidencias(listAssinatura, config.getFileName(),
                                codigoParteVeiculo,
                                Evidencia.TIPO_VEICULO_ASSINATURA,
                                observacao,
                                listener.getCodigoCheckin(),
                                (multipart, evidencia) -> {
                                    // Same steps as for the consultant: add to the list, make it
                                    // current, show the URI, then upload.
                                    evidencias.add(evidencia);

                                    evidenciaAssinaturaCliente = evidencia;

                                    Uri uri = tools.uriFromPath(config.getIdTypeAssinatura());
                                    multipart.setImageUri(uri);
                                    btAssinaturaCliente.setImageURI(uri);

                                    File file = tools.file(config.getIdTypeAssinatura());
                                    manterEvidencia(HONDAMobile.getFilial().getIdEmpresa(),
                                            HONDAMobile.getFilial().getIdRevenda(),
                                            String.valueOf(multipart.getCodigoCheckin()),
                                            String.valueOf(multipart.getCodigoParteVeiculo()),
                                            multipart.getObservacao(),
                                            String.valueOf(multipart.getCodigoTipoVeiculo()),
                                            multipart.getIdFoto(),
                                            file);

                                    return null;
                                }
                        );
                    }

                    return null;
                }
        ).clear();
    }

    /**
     * Builds the local evidence and the upload multipart for a signature, then passes both to the
     * callback synchronously. The local entry is marked as camera-made, so in demo mode it is
     * redrawn from its file.
     */
    private void createEvidencias(List<EvidenciasAssinatura> listAssinatura, String fileName, int codigoParteVeiculo, int codigoTipoVeiculo, String messageOS, int numeroCheckin, Function2<EvidenciaMultipart, Evidencia, Void> function) {
        Evidencia evidApp = new Evidencia();
        evidApp.setCaminhoFoto(fileName);
        evidApp.setCodigoParteVeiculo(codigoParteVeiculo);
        evidApp.setDescricaoParteVeiculo(messageOS);
        evidApp.setObservacao(messageOS);
        evidApp.setCamera(true);

        EvidenciaMultipart multipart = new EvidenciaMultipart();

        boolean isEdit = false;

        // Finds a stored signature with the same observation. If several match, the last one sets
        // the sequence and photo id. For example, a stored entry with observation
        // "assinaturaRetirada" and sequence 3 gives sequence 3, its photo id and ALTERAR mode.
        for (EvidenciasAssinatura evidenciasAssinatura : listAssinatura) {
            if (evidenciasAssinatura.getObservacao().equals(messageOS)) {
                multipart.setSequenciaEvidencia(evidenciasAssinatura.getSequenciaEvidencia());
                multipart.setIdFoto(evidenciasAssinatura.getIdFoto());
                isEdit = true;
            }
        }

        if(isEdit){
            multipart.setMode(ModoOperacao.ALTERAR);
        } else {
            // No match means a new item, with sequence 0.
            multipart.setMode(ModoOperacao.INCLUIR);
            multipart.setSequenciaEvidencia(0);
        }

        multipart.setCodigoCheckin(numeroCheckin);
        multipart.setCodigoFilial(HONDAMobile.FilialOnline.getCodigoFilial());
        multipart.setCodigoTipoVeiculo(codigoTipoVeiculo);
        multipart.setCodigoParteVeiculo(codigoParteVeiculo);
        multipart.setDescricaoParteVeiculo(messageOS);
        // The signature multipart never reaches onActivityResult, so position 0 is not used there
        // as an index.
        multipart.setPosition(0);
        multipart.setObservacao(messageOS);
        multipart.setImageName(fileName);

        function.invoke(multipart, evidApp);
    }

    /**
     * Handles the edit screen's result; it acts only on RESULT_OK for
     * MANUTENCAO_EVIDENCIA_REQUEST, and then data must carry the multipart.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MANUTENCAO_EVIDENCIA_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                EvidenciaMultipart edm = data.getParcelableExtra("evidencia_multipart");
                Evidencia evidencia = null;

                // Entries with neither a photo path nor a demo photo at the returned position are
                // dropped until one with a path moves into that index. The position is an index
                // into evidencias, not into the grid list.
                while (evidencias.get(edm.getPosition()).getCaminhoFoto() == null && evidencias.get(edm.getPosition()).getCaminhoFotoDemo() == null) {
                    evidencias.remove(edm.getPosition());
                }

                // Applies the mode the edit screen returned to the entry at the returned position
                // of evidencias.
                switch (edm.getMode()) {
                    // ALTERAR copies every editable field back into the existing entry, so the
                    // change is made in place.
                    case ALTERAR:
                        evidencia = evidencias.get(edm.getPosition());
                        // imagens de demonstracao mantem o caminho original
                        if (!edm.getImageName().contains("demo")) {
                            evidencia.setCaminhoFoto(edm.getImageName());
                        }
                        evidencia.setCodigoParteVeiculo(edm.getCodigoParteVeiculo());
                        evidencia.setDescricaoParteVeiculo(edm.getDescricaoParteVeiculo());
                        evidencia.setObservacao(edm.getObservacao());
                        evidencia.setSequenciaEvidencia(edm.getSequenciaEvidencia());
                        evidencia.setIdFoto(edm.getIdFoto());

                        break;

                    // EXCLUIR removes the entry, deletes its local file from the check-in folder
                    // and hands the shortened list to the activity. The result of delete is
                    // ignored, so a missing file changes nothing.
                    case EXCLUIR:
                        evidencia = evidencias.get(edm.getPosition());
                        evidencias.remove(edm.getPosition());

                        String caminho = Environment.getExternalStorageDirectory() + "/honda-mobile/checkins/" + listener.getCodigoCheckin() + "/" + evidencia.getCaminhoFoto();

                        File imgFile = new File(caminho);
                        imgFile.delete();

                        listener.setEvidencias(evidencias);
                        break;

                    // ALTERAR_CHECKLIST leaves the part code, description and observation as they
                    // were.
                    case ALTERAR_CHECKLIST:
                        evidencia = evidencias.get(edm.getPosition());
                        // imagens de demonstracao mantem o caminho original
                        if (!edm.getImageName().contains("demo")) {
                            evidencia.setCaminhoFoto(edm.getImageName());
                        }
                        evidencia.setSequenciaEvidencia(edm.getSequenciaEvidencia());
                        evidencia.setIdFoto(edm.getIdFoto());

                        break;

                    // The activity removes the checklist record first; only then is the entry
                    // removed by position and the list handed back.
                    case EXCLUIR_CHECKLIST:
                        listener.removerEvidenciaChecklist(edm);
                        evidencias.remove(edm.getPosition());

                        listener.setEvidencias(evidencias);
                        break;
                }

                // Rebuilding the grid re-reads the list from the activity, so the changes made
                // above are shown.
                onUpdateGrid();

                // Both signatures are pushed to the activity after every accepted result, even
                // when neither changed.
                resumoListener.setAssinaturaCliente(evidenciaAssinaturaCliente);
                resumoListener.setAssinaturaConsultor(evidenciaAssinaturaConsultor);
            }
        }
    }

    /**
     * Re-reads the listener from the activity, then lets both the button and the label of each
     * signature open its signature pad.
     */
    private void gerenciaEvidenciaAssinatura() {
        listener = (EvidenciasListener) getActivity();

        btAssinaturaCliente.setOnClickListener(view -> openAssinaturaCliente());
        txtAssinturaCliente.setOnClickListener(view -> openAssinaturaCliente());

        txtAssinturaConsultor.setOnClickListener(view -> openAssinaturaConsultor());
        btAssinaturaConsultor.setOnClickListener(view -> openAssinaturaConsultor());
    }

    /*
     * Atualiza o Grid
     */
    public void onUpdateGrid() {

        // gvResumo is null until onCreateView runs, so calls made before that (for example from
        // onHiddenChanged) do nothing.
        if (gvResumo != null) {

            // A new list is built on every call instead of clearing the old one, and it is handed
            // to a new adapter below.
            this.evidenciasGrid = new ArrayList<Evidencia>();

            evidencias = listener.getEvidenciasGeral();

            // Same split as in onCreateView, except that here a consultant signature is never
            // taken from the list.
            for (Evidencia evidencia : evidencias) {
                // This pass identifies the client signature by its observation text ("Assinatura"
                // or "assinaturaRetirada") rather than by part code, as onCreateView does. The set
                // of part codes kept out of the grid is the one in onCreateView.
                if ((evidencia.getCodigoParteVeiculo() == QuemAssina.ASSINATURA.getValor())
                        || (evidencia.getCodigoParteVeiculo() == 197)
                        || (evidencia.getCodigoParteVeiculo() == QuemAssina.CON.getValor())
                        || (evidencia.getCodigoParteVeiculo() == 0)
                        || (evidencia.getCodigoParteVeiculo() == QuemAssina.FICHA.getValor())
                        || (evidencia.getCodigoParteVeiculo() == QuemAssina.FICHACON.getValor())
                        || (evidencia.getCodigoParteVeiculo() == 191)) {

                    if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())
                            && evidencia.getCaminhoFotoDemo() != null) {
                        evidenciasGrid.add(evidencia);
                    } else if (evidencia.getObservacao() != null && evidencia.getObservacao().equals("Assinatura")) {
                        evidenciaAssinaturaCliente = evidencia;
                    } else if (evidencia.getObservacao() != null && evidencia.getObservacao().equals("assinaturaRetirada")) {
                        evidenciaAssinaturaCliente = evidencia;
                    } else if (evidencia.getObservacao() != null && evidencia.getObservacao().equals("AssianturaCon")) {

                    }

                } else {
                    evidenciasGrid.add(evidencia);
                }
            }

            // A new adapter is needed because evidenciasGrid now refers to a different list
            // object.
            gvResumo.setAdapter(new ResumoAdapter(getActivity(), resumoListener, evidenciasGrid));

        }
    }

    /**
     * Asks the server for the evidence stored for this check-in, with an empty service order
     * number. The reply arrives in onTaskFinished; if the request cannot be built as JSON, only a
     * toast is shown.
     */
    private void carregaListaEvidencias() {

        ListaEvidencias lista = new ListaEvidencias();
        lista.setFilial(HONDAMobile.FilialOnline);
        lista.setNroCheckin(String.valueOf(listener.getCodigoCheckin()));
        lista.setNroOS("");
        String msg;
        try {
            msg = lista.toJson().toString();

            PostTask postTask = new PostTask(getActivity(),
                    onPostTaskListener, msg, Service.Operation.LISTA_EVIDENCIAS);
            postTask.execute();

        } catch (JSONException e) {

            Toast.makeText(requireContext(), "Erro ao solicitar evidências salvas", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Acts only when showMessage is true. A LISTA_EVIDENCIAS reply replaces listAssinatura, other
     * operations are ignored, and a null reply is reported as having no answer from the server.
     */
    @Override
    public void onTaskFinished(String response, Object inputMessage, Service.Operation operation, boolean showMessage) {
        if (showMessage) {
            if (response != null) {
                switch (operation) {
                    case LISTA_EVIDENCIAS:
                        try {
                            ListaEvidenciasResposta listaEvidenciasResposta = new ListaEvidenciasResposta(new JSONObject(response));
                            this.listAssinatura = listaEvidenciasResposta.getEvidenciasAssinaturaList();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            } else {
                ErrorHandler.handle(getActivity().getFragmentManager(), new Exception("Sem resposta do servidor."));

            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the action bar menu that holds the send action handled in onOptionsItemSelected.
        inflater.inflate(R.menu.action_bar_checkin_resumo_fragment, menu);
    }

    /**
     * Uploads one signature image as a multipart form. On success the item id the server returns
     * is passed to obterEvidenciaCheckin, and the progress dialog is dismissed when the stream
     * completes or fails.
     */
    private void manterEvidencia(String idEmpresa, String idRevenda, String idCheckin, String codigoParteVeiculo, String descParteVeiculo, String CodTipoVeiculo, Long idFoto, File imgfile) {

        DialogHelper.showProgressDialog(getActivity().getFragmentManager(), SALVAR_EVIDENCIA_MSG);

        // The image is sent as image/jpg in the form field ArquivoForm, under the file's own name.
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("image/jpg"),
                        imgfile
                );

        MultipartBody.Part body = MultipartBody.Part.createFormData("ArquivoForm", imgfile.getName(), requestFile);

        // Each text field is its own form part. The service order and the checklist item
        // description are always empty, and the sequence is always "0".
        RequestBody codEmpresa = RequestBody.create(MediaType.parse("multipart/form-data"), idEmpresa);
        RequestBody codRevenda = RequestBody.create(MediaType.parse("multipart/form-data"), idRevenda);
        RequestBody codCheckin = RequestBody.create(MediaType.parse("multipart/form-data"), idCheckin);
        RequestBody codOrdemServico = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        RequestBody codCodParteveiculo = RequestBody.create(MediaType.parse("multipart/form-data"), codigoParteVeiculo);
        // A photo id of 0 is sent as an empty string; for example 42 is sent as "42" and 0 as "".
        RequestBody codIdFoto = RequestBody.create(MediaType.parse("multipart/form-data"), (idFoto != 0) ? String.valueOf(idFoto) : "");
        RequestBody descParteveiculo = RequestBody.create(MediaType.parse("multipart/form-data"), descParteVeiculo);
        RequestBody sequencia = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(0));
        RequestBody descricaoItemChecklist = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        RequestBody codigoTipoVeiculo = RequestBody.create(MediaType.parse("multipart/form-data"), CodTipoVeiculo);

        // Kept in compositeDisposable so the request lives in one container with the other calls
        // of this fragment, which onDestroy clears. Work runs on the io scheduler and results
        // come back on the main thread, as the view updates below require.
        compositeDisposable.add(
                checkinRepository.manterEvidencia(
                        codEmpresa,
                        codRevenda,
                        codCheckin,
                        codOrdemServico,
                        codCodParteveiculo,
                        codIdFoto,
                        descParteveiculo,
                        sequencia,
                        descricaoItemChecklist,
                        codigoTipoVeiculo,
                        body
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::obterEvidenciaCheckin,
                                error -> {
                                    // An error dismisses the progress dialog before the mapped
                                    // error is shown, since the completion handler will not run
                                    // after an error.
                                    DialogHelper.dismissProgressDialog(getActivity().getFragmentManager());
                                    ErrorHandler.handle(getActivity().getFragmentManager(), DMSErrorHandler.CheckErrorResponse(error));
                                },
                                () -> DialogHelper.dismissProgressDialog(getActivity().getFragmentManager())
                        )
        );
    }

    /**
     * Fetches the item just saved. In demo mode, the camera-sourced signature with the item's
     * observation takes the returned photo id, and each camera-sourced one is redrawn from its
     * local file. Both signatures are then always pushed to the activity.
     */
    private void obterEvidenciaCheckin(int itemReturn) {
        // The company and dealer ids are parsed with Integer.valueOf, which throws
        // NumberFormatException for text that is not numeric.
        compositeDisposable.add(
                checkinRepository.obterEvidenciaCheckin(Integer.valueOf(HONDAMobile.getFilial().getIdEmpresa()), Integer.valueOf(HONDAMobile.getFilial().getIdRevenda()), listener.getCodigoCheckin(), itemReturn)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                itemObterEvidencia -> {
                                    // Only demo mode redraws the buttons here; outside demo mode
                                    // they keep the URI that was set when the signature was saved.
                                    if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {

                                        if (evidenciaAssinaturaCliente.isCamera()) {
                                            // The returned photo id is copied only when the
                                            // observations are equal, so the fetched item updates
                                            // only the signature it belongs to.
                                            if (evidenciaAssinaturaCliente.getObservacao().equals(itemObterEvidencia.getObservacao()))
                                                evidenciaAssinaturaCliente.setIdFoto(itemObterEvidencia.getIdFoto());
                                            String caminho = Environment.getExternalStorageDirectory() + "/honda-mobile/checkins/" + listener.getCodigoCheckin() + "/" + evidenciaAssinaturaCliente.getCaminhoFoto();

                                            File imgFile = new File(caminho);
                                            try {
                                                BufferedInputStream buffer = new BufferedInputStream(new FileInputStream(imgFile));
                                                Bitmap bitmap = ImageUtilities.shrinkImage(buffer, PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH);
                                                btAssinaturaCliente.setImageBitmap(bitmap);
                                            } catch (FileNotFoundException e) {
                                                ErrorHandler.handle(getActivity().getFragmentManager(), e);
                                            }
                                        } else {
                                            // A signature not made with the camera is reloaded by
                                            // its photo id.
                                            imageLoader.loadImageDrawable(evidenciaAssinaturaCliente.getIdFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaCliente, getActivity());
                                        }
                                    }

                                    if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {

                                        if (evidenciaAssinaturaConsultor.isCamera()) {
                                            if (evidenciaAssinaturaConsultor.getObservacao().equals(itemObterEvidencia.getObservacao()))
                                                evidenciaAssinaturaConsultor.setIdFoto(itemObterEvidencia.getIdFoto());
                                            String caminho = Environment.getExternalStorageDirectory() + "/honda-mobile/checkins/" + listener.getCodigoCheckin() + "/" + evidenciaAssinaturaConsultor.getCaminhoFoto();

                                            File imgFile = new File(caminho);
                                            try {
                                                BufferedInputStream buffer = new BufferedInputStream(new FileInputStream(imgFile));
                                                Bitmap bitmap = ImageUtilities.shrinkImage(buffer, PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH);
                                                btAssinaturaConsultor.setImageBitmap(bitmap);
                                            } catch (FileNotFoundException e) {
                                                ErrorHandler.handle(getActivity().getFragmentManager(), e);
                                            }
                                        } else {
                                            imageLoader.loadImageDrawable(evidenciaAssinaturaConsultor.getIdFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaConsultor, getActivity());
                                        }
                                    }

                                    resumoListener.setAssinaturaCliente(evidenciaAssinaturaCliente);
                                    resumoListener.setAssinaturaConsultor(evidenciaAssinaturaConsultor);
                                },
                                error -> ErrorHandler.handle(getActivity().getFragmentManager(), DMSErrorHandler.CheckErrorResponse(error)),
                                () -> DialogHelper.dismissProgressDialog(getActivity().getFragmentManager())
                        )
        );
    }
}
