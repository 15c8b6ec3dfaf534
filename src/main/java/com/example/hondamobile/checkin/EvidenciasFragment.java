/*
 * Android fragment that lets the user place damage markers on a sketch, link photo or video
 * evidence to each marker, and upload the markers and a PNG snapshot of the sketch. onCreateView
 * picks one of two layouts from the branch returned by getFilial(). It wires category buttons that
 * each set one flag, and a touch handler that, in marking mode, drops a marker view at the touch
 * point, appends an EvidenciaMarcacao to the static marcacaoList and posts the whole list through
 * PostTask. Tapping a marker either asks to delete it, which deletes its linked evidences through
 * the repository, or opens a popup whose choice starts ManutencaoEvidenciaActivity with request
 * code 1. onActivityResult folds the returned EvidenciaMultipart back into the evidencias list.
 * The save action renders the sketch to a file, posts the markers, then uploads that file;
 * repository calls run on RxJava schedulers and are held in a CompositeDisposable cleared in
 * onDestroy.
 */
package com.example.hondamobile.checkin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;

import com.example.hondamobile.R;
import com.example.hondamobile.geral.HONDAMobile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.model.checklist.EvidenciasListener;
import linx.lib.model.general.ModoOperacao;
import linx.lib.model.oficina.checkin.CaminhoFoto;
import linx.lib.model.oficina.checkin.EvidenciaMarcacao;
import linx.lib.model.oficina.checkin.pdf.EvidenciaHonda;
import linx.lib.model.oficina.evidencia.Evidencia;
import linx.lib.model.oficina.evidencia.EvidenciaMultipart;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.quickAction.MenuAtalhoItem;
import linx.lib.util.ui.DialogHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * Acts as its own OnPostTaskListener for the PostTask started in manterEvidencias, and reads and
 * writes checkin data through the host activity, which onCreate casts to EvidenciasListener.
 * Marker state lives in marcacaoList, the per-category view lists and the mode flags, and the
 * touch and click handlers set up in onCreateView all read from them.
 */
public class EvidenciasFragment extends Fragment implements OnPostTaskListener {

    private static final int PIC_WIDTH = 222;
    private static final int PIC_HEIGHT = 125;
    /**
     * Only one layout's buttons are bound. With the two-wheel layout ivDano, ivCorrosao,
     * ivDescascado and ivTrinca stay null, and with the other layout ivManchado, ivAmassado,
     * ivQuebrado and ivFaltante stay null, so new code touching these must first check which
     * layout is in use.
     */
    private ImageView ivManchado, ivRisco, ivAmassado, ivQuebrado, ivFaltante, ivDano, ivCorrosao, ivDescascado, ivTrinca, ivDeletar;
    private ImageView ivMarcar;
    private RelativeLayout llSketch;
    /**
     * The category flags decide which marker the touch handler places, and each category click
     * sets its own flag and clears the others of its layout. marcar and deletar are opposite modes
     * toggled by ivMarcar and ivDeletar: marcar gates placing a marker, and deletar makes a marker
     * tap open the delete confirmation instead of the evidence popup.
     */
    private boolean manchado, risco, amassado, quebrado, faltante, dano, corrosao, descascado, trinca, sketchSalvo, deletar, marcar;
    /**
     * incluirEvidencia holds the latest PostTask started by manterEvidencias and is replaced on
     * each call.
     */
    private PostTask manterEvidenciaTask, incluirEvidencia;
    /**
     * One list per category, holding the marker views placed or restored for it, so the matching
     * addClickListener method can give every view of that category a click handler.
     */
    private List<View> manchadoImageViewList, riscoImageViewList, amassadoImageViewList, quebradoImageViewList, faltanteImageViewList;
    private List<View> danoImageViewList, corrosaoImageViewList, trincaImageViewList, descascadoImageViewList;
    private EvidenciasListener evidenciasListener;
    /**
     * Static, so it is shared by every instance of this fragment and outlives view recreation.
     * onCreateView takes null to mean the marker list could not be loaded and disables the tools.
     * Each entry's id equals the id of its marker view, which is how the click handlers find the
     * entry for a tapped view.
     */
    public static List<EvidenciaMarcacao> marcacaoList;
    /**
     * Evidence paths linked to the marker last opened in showPopupEvidencia; the popup's item
     * handler reads it afterwards to pick the sequence number it sends on.
     */
    private List<CaminhoFoto> sequenciaEvidencias;
    /**
     * Replaced in onCreateView with the host's list. Popup item ids are indexes into this list,
     * and onActivityResult and excluirEvidencia add to, change or remove from it.
     */
    private List<Evidencia> evidencias;
    /**
     * Set to this in onCreate and passed to each PostTask, so task results arrive at
     * onTaskFinished.
     */
    private OnPostTaskListener listener;
    /**
     * Id for the next marker placed by touch. It starts past the ids of the markers already in
     * marcacaoList and advances once for each view the touch handler adds.
     */
    private int proximoIdMarcacao = 0;
    /**
     * Built in onCreate and used for the multipart upload and the evidence delete; their
     * subscriptions go into compositeDisposable.
     */
    private CheckinRepository checkinRepository;
    CompositeDisposable compositeDisposable;
    /**
     * Tracks whether showDeleteDialog has a progress dialog open, so the show and dismiss calls
     * stay paired.
     */
    private boolean isProgressDialogShowing = false;

    /**
     * Sets up the repository, the disposable container and all list fields before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service is pointed at the base URL stored in preferences plus the fixed path given
        // here.
        ApiLinxDMS apiLinxDMS = new ApiLinxDMS(PreferenceHelper.getBaseUrl(getContext()), "/LinxDms/", true);

        checkinRepository = new CheckinRepositoryImpl(apiLinxDMS.createService(CheckinService.class));
        compositeDisposable = new CompositeDisposable();

        // These lists must exist before onCreateView, because the restore loop and the touch
        // handler add to them straight away.
        riscoImageViewList = new ArrayList<>();
        danoImageViewList = new ArrayList<>();
        corrosaoImageViewList = new ArrayList<>();
        descascadoImageViewList = new ArrayList<>();
        trincaImageViewList = new ArrayList<>();
        manchadoImageViewList = new ArrayList<>();
        amassadoImageViewList = new ArrayList<>();
        quebradoImageViewList = new ArrayList<>();
        faltanteImageViewList = new ArrayList<>();
        sequenciaEvidencias = new ArrayList<>();
        evidencias = new ArrayList<>();
        listener = this;

        // Lets onCreateOptionsMenu add the save action that onOptionsItemSelected handles.
        setHasOptionsMenu(true);
        // The host activity must implement EvidenciasListener or this cast throws
        // ClassCastException; it supplies the checkin code and the evidence list used throughout.
        evidenciasListener = (EvidenciasListener) getActivity();
    }

    @Override
    public void onDestroy() {
        // Disposes the pending repository subscriptions so their callbacks do not run against a
        // destroyed fragment.
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Inflates one of two layouts, wires the tool buttons and the sketch touch handler, then
     * redraws the stored markers from marcacaoList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;

        boolean isMotocicleta = false;

        // The two-wheel layout is chosen only when both the bandeira and the tipo de revenda of
        // the current branch equal the literals here; any other branch gets the other layout.
        if (HONDAMobile.getFilial().getBandeira().equals("HOND") && HONDAMobile.getFilial().getTipoRevenda().equals("M"))
            isMotocicleta = true;

        // The two layouts use different ids for the sketch area and the tool buttons and bind
        // different category buttons; ivRisco and the two mode buttons exist in both.
        if (!isMotocicleta) {
            view = inflater.inflate(R.layout.evidencias_hyundai, container, false);
            llSketch = view.findViewById(R.id.ll_sketch);
            ivRisco = view.findViewById(R.id.iv_risco);
            ivDano = view.findViewById(R.id.iv_dano);
            ivCorrosao = view.findViewById(R.id.iv_corrosao);
            ivDescascado = view.findViewById(R.id.iv_descascado);
            ivTrinca = view.findViewById(R.id.iv_trinca);
            ivDeletar = view.findViewById(R.id.iv_deletar);
            ivMarcar = view.findViewById(R.id.iv_marcar);
        } else {
            view = inflater.inflate(R.layout.evidencias_honda_2w, container, false);
            llSketch = view.findViewById(R.id.ll_sketch_moto);
            ivManchado = view.findViewById(R.id.iv_manchado_2w);
            ivRisco = view.findViewById(R.id.iv_riscado_2w);
            ivAmassado = view.findViewById(R.id.iv_amassado_2w);
            ivQuebrado = view.findViewById(R.id.iv_quebrado_2w);
            ivFaltante = view.findViewById(R.id.iv_faltante_2w);
            ivDeletar = view.findViewById(R.id.iv_deletar_2w);
            ivMarcar = view.findViewById(R.id.iv_marcar_2w);
        }

        // Marking mode starts on, and the button is shown selected to match the marcar flag set
        // below.
        ivMarcar.setBackground(getResources().getDrawable(R.drawable.marcar_selecionado));

        // Replaces the empty list from onCreate with the host's list, which the popup later
        // indexes into.
        evidencias = evidenciasListener.getEvidencias();

        marcar = true;

        // A null marker list disables every tool button of the bound layout and shows a warning
        // dialog.
        if (marcacaoList == null) {
            if (!isMotocicleta) {
                ivDano.setEnabled(false);
                ivCorrosao.setEnabled(false);
                ivDescascado.setEnabled(false);
                ivTrinca.setEnabled(false);
            } else {
                ivManchado.setEnabled(false);
                ivAmassado.setEnabled(false);
                ivQuebrado.setEnabled(false);
                ivFaltante.setEnabled(false);
            }

            ivRisco.setEnabled(false);
            ivDeletar.setEnabled(false);
            ivMarcar.setEnabled(false);
            // The dialog goes through the activity's platform fragment manager, as do the other
            // DialogHelper calls in this class.
            DialogHelper.showOkDialog(getActivity().getFragmentManager(), "Atenção",
                    "Não foi possivel carregar a lista de evidencias ao carregar/gravar o checkin", null);
        }

        // In both layouts a category click resets every category button to its plain drawable
        // except the tapped one, then sets that category's flag and clears the others, so at most
        // one category of the layout is active at a time.
        if (!isMotocicleta) {
            ivRisco.setOnClickListener(v -> {
                ivRisco.setBackground(getResources().getDrawable(R.drawable.risco_selecionado));
                ivTrinca.setBackground(getResources().getDrawable(R.drawable.trinca));
                ivDescascado.setBackground(getResources().getDrawable(R.drawable.descascado));
                ivCorrosao.setBackground(getResources().getDrawable(R.drawable.corrosao));
                ivDano.setBackground(getResources().getDrawable(R.drawable.dano));

                risco = true;
                dano = false;
                corrosao = false;
                descascado = false;
                trinca = false;
            });

            ivDano.setOnClickListener(v -> {
                ivRisco.setBackground(getResources().getDrawable(R.drawable.risco));
                ivTrinca.setBackground(getResources().getDrawable(R.drawable.trinca));
                ivDescascado.setBackground(getResources().getDrawable(R.drawable.descascado));
                ivCorrosao.setBackground(getResources().getDrawable(R.drawable.corrosao));
                ivDano.setBackground(getResources().getDrawable(R.drawable.dano_selecionado));

                dano = true;
                risco = false;
                corrosao = false;
                descascado = false;
                trinca = false;
            });

            ivCorrosao.setOnClickListener(v -> {
                ivRisco.setBackground(getResources().getDrawable(R.drawable.risco));
                ivTrinca.setBackground(getResources().getDrawable(R.drawable.trinca));
                ivDescascado.setBackground(getResources().getDrawable(R.drawable.descascado));
                ivCorrosao.setBackground(getResources().getDrawable(R.drawable.corrosao_selecionado));
                ivDano.setBackground(getResources().getDrawable(R.drawable.dano));

                corrosao = true;
                dano = false;
                risco = false;
                descascado = false;
                trinca = false;
            });

            ivDescascado.setOnClickListener(v -> {
                ivRisco.setBackground(getResources().getDrawable(R.drawable.risco));
                ivTrinca.setBackground(getResources().getDrawable(R.drawable.trinca));
                ivDescascado.setBackground(getResources().getDrawable(R.drawable.descascado_selecionado));
                ivCorrosao.setBackground(getResources().getDrawable(R.drawable.corrosao));
                ivDano.setBackground(getResources().getDrawable(R.drawable.dano));

                descascado = true;
                dano = false;
                corrosao = false;
                risco = false;
                trinca = false;
            });

            ivTrinca.setOnClickListener(v -> {
                ivRisco.setBackground(getResources().getDrawable(R.drawable.risco));
                ivTrinca.setBackground(getResources().getDrawable(R.drawable.trinca_selecionado));
                ivDescascado.setBackground(getResources().getDrawable(R.drawable.descascado));
                ivCorrosao.setBackground(getResources().getDrawable(R.drawable.corrosao));
                ivDano.setBackground(getResources().getDrawable(R.drawable.dano));

                trinca = true;
                dano = false;
                corrosao = false;
                descascado = false;
                risco = false;
            });

        } else {
            // Same pattern for the two-wheel categories. risco is shared with the other layout, so
            // its flag drives the first branch of the touch handler in both.
            ivManchado.setOnClickListener(v -> {
                ivManchado.setBackground(getResources().getDrawable(R.drawable.manchado_2w_selecionado));
                ivRisco.setBackground(getResources().getDrawable(R.drawable.riscado_2w));
                ivAmassado.setBackground(getResources().getDrawable(R.drawable.amassado_2w));
                ivQuebrado.setBackground(getResources().getDrawable(R.drawable.quebrado_2w));
                ivFaltante.setBackground(getResources().getDrawable(R.drawable.faltante_2w));

                manchado = true;
                risco = false;
                amassado = false;
                quebrado = false;
                faltante = false;
            });

            ivRisco.setOnClickListener(v -> {
                ivManchado.setBackground(getResources().getDrawable(R.drawable.manchado_2w));
                ivRisco.setBackground(getResources().getDrawable(R.drawable.riscado_2w_selecionado));
                ivAmassado.setBackground(getResources().getDrawable(R.drawable.amassado_2w));
                ivQuebrado.setBackground(getResources().getDrawable(R.drawable.quebrado_2w));
                ivFaltante.setBackground(getResources().getDrawable(R.drawable.faltante_2w));

                manchado = false;
                risco = true;
                amassado = false;
                quebrado = false;
                faltante = false;
            });

            ivAmassado.setOnClickListener(v -> {
                ivManchado.setBackground(getResources().getDrawable(R.drawable.manchado_2w));
                ivRisco.setBackground(getResources().getDrawable(R.drawable.riscado_2w));
                ivAmassado.setBackground(getResources().getDrawable(R.drawable.amassado_2w_selecionado));
                ivQuebrado.setBackground(getResources().getDrawable(R.drawable.quebrado_2w));
                ivFaltante.setBackground(getResources().getDrawable(R.drawable.faltante_2w));

                manchado = false;
                risco = false;
                amassado = true;
                quebrado = false;
                faltante = false;
            });

            ivQuebrado.setOnClickListener(v -> {
                ivManchado.setBackground(getResources().getDrawable(R.drawable.manchado_2w));
                ivRisco.setBackground(getResources().getDrawable(R.drawable.riscado_2w));
                ivAmassado.setBackground(getResources().getDrawable(R.drawable.amassado_2w));
                ivQuebrado.setBackground(getResources().getDrawable(R.drawable.quebrado_2w_selecionado));
                ivFaltante.setBackground(getResources().getDrawable(R.drawable.faltante_2w));

                manchado = false;
                risco = false;
                amassado = false;
                quebrado = true;
                faltante = false;
            });

            ivFaltante.setOnClickListener(v -> {
                ivManchado.setBackground(getResources().getDrawable(R.drawable.manchado_2w));
                ivRisco.setBackground(getResources().getDrawable(R.drawable.riscado_2w));
                ivAmassado.setBackground(getResources().getDrawable(R.drawable.amassado_2w));
                ivQuebrado.setBackground(getResources().getDrawable(R.drawable.quebrado_2w));
                ivFaltante.setBackground(getResources().getDrawable(R.drawable.faltante_2w_selecionado));

                manchado = false;
                risco = false;
                amassado = false;
                quebrado = false;
                faltante = true;
            });
        }

        // Switches to delete mode: marker taps now open the confirmation dialog, and touches on
        // the sketch no longer place markers because marcar is false.
        ivDeletar.setOnClickListener(v -> {
            deletar = true;
            marcar = false;

            ivDeletar.setBackground(getResources().getDrawable(R.drawable.deletar_selecionado));
            ivMarcar.setBackground(getResources().getDrawable(R.drawable.marcar));
        });

        // Back to marking mode; marker taps open the evidence popup again and touches place
        // markers.
        ivMarcar.setOnClickListener(v -> {
            marcar = true;
            deletar = false;

            ivMarcar.setBackground(getResources().getDrawable(R.drawable.marcar_selecionado));
            ivDeletar.setBackground(getResources().getDrawable(R.drawable.deletar));
        });

        // Effectively final copy, so the touch lambda can read which layout is in use.
        final boolean finalIsMotocicleta = isMotocicleta;

        // Coordinates are relative to llSketch, and setX and setY put the marker's top-left corner
        // at the touch point. Only ACTION_DOWN is handled, and only while marcar is true.
        llSketch.setOnTouchListener((v, event) -> {
            final float X = event.getX();
            final float Y = event.getY();

            if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
                if (marcar) {
                    // The new view takes the next free id, which is also stored on its
                    // EvidenciaMarcacao so later taps can find the entry. Layout params are in
                    // pixels, 54 wide by 61 high.
                    final ImageView imageView = new ImageView(getActivity());
                    imageView.setId(proximoIdMarcacao);
                    imageView.setX(X);
                    imageView.setY(Y);
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(54, 61));

                    // Each branch records a fixed tipo code for its category: 1 risco, 2 dano, 3
                    // corrosao, 4 descascado, 5 trinca, 6 manchado, 7 amassado, 8 quebrado, 9
                    // faltante. The restore loop below maps the same codes back to drawables and
                    // lists, so a change here must also be made there.
                    if (risco) {
                        final EvidenciaMarcacao evidenciaMarcacao = new EvidenciaMarcacao();
                        evidenciaMarcacao.setId(imageView.getId());
                        evidenciaMarcacao.setTipo("1");
                        evidenciaMarcacao.setX(imageView.getX());
                        evidenciaMarcacao.setY(imageView.getY());

                        // risco exists in both layouts, so its marker drawable is picked by
                        // layout.
                        if (finalIsMotocicleta)
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.riscado_2w_evidencia));
                        else
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.risco_gota));

                        riscoImageViewList.add(imageView);

                        // Resets the click handler on every risco marker, the new one included;
                        // the handler reads the deletar flag at tap time.
                        addClickListenerRisco();

                        // The entry is added before manterEvidencias, so the posted JSON already
                        // holds the new marker; the whole list is sent, not just this entry.
                        marcacaoList.add(evidenciaMarcacao);

                        // A JSON error only prints a stack trace; the marker stays on screen and
                        // in the list.
                        try {
                            manterEvidencias();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (dano) {
                        // The remaining categories follow the same steps; only the tipo code, the
                        // drawable and the view list change.
                        final EvidenciaMarcacao evidenciaMarcacao = new EvidenciaMarcacao();
                        evidenciaMarcacao.setId(imageView.getId());
                        evidenciaMarcacao.setTipo("2");
                        evidenciaMarcacao.setX(imageView.getX());
                        evidenciaMarcacao.setY(imageView.getY());

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.dano_gota));
                        danoImageViewList.add(imageView);

                        addClickListenerDano();

                        marcacaoList.add(evidenciaMarcacao);

                        try {
                            manterEvidencias();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (corrosao) {
                        final EvidenciaMarcacao evidenciaMarcacao = new EvidenciaMarcacao();
                        evidenciaMarcacao.setId(imageView.getId());
                        evidenciaMarcacao.setTipo("3");
                        evidenciaMarcacao.setX(imageView.getX());
                        evidenciaMarcacao.setY(imageView.getY());

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.corrosao_gota));
                        corrosaoImageViewList.add(imageView);

                        addClickListenerCorrosao();

                        marcacaoList.add(evidenciaMarcacao);

                        try {
                            manterEvidencias();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (descascado) {
                        final EvidenciaMarcacao evidenciaMarcacao = new EvidenciaMarcacao();
                        evidenciaMarcacao.setId(imageView.getId());
                        evidenciaMarcacao.setTipo("4");
                        evidenciaMarcacao.setX(imageView.getX());
                        evidenciaMarcacao.setY(imageView.getY());

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.descascado_gota));
                        descascadoImageViewList.add(imageView);

                        addClickListenerDescascado();

                        marcacaoList.add(evidenciaMarcacao);

                        try {
                            manterEvidencias();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (trinca) {
                        final EvidenciaMarcacao evidenciaMarcacao = new EvidenciaMarcacao();
                        evidenciaMarcacao.setId(imageView.getId());
                        evidenciaMarcacao.setTipo("5");
                        evidenciaMarcacao.setX(imageView.getX());
                        evidenciaMarcacao.setY(imageView.getY());

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.trinca_gota));
                        trincaImageViewList.add(imageView);

                        addClickListenerTrinca();

                        marcacaoList.add(evidenciaMarcacao);

                        try {
                            manterEvidencias();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (manchado) {
                        // Flags from here on are set only by the two-wheel buttons, so these
                        // branches are reached only with that layout, just as dano to trinca are
                        // reached only with the other one.
                        final EvidenciaMarcacao evidenciaMarcacao = new EvidenciaMarcacao();
                        evidenciaMarcacao.setId(imageView.getId());
                        evidenciaMarcacao.setTipo("6");
                        evidenciaMarcacao.setX(imageView.getX());
                        evidenciaMarcacao.setY(imageView.getY());

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.manchado_2w_evidencia));
                        manchadoImageViewList.add(imageView);

                        addClickListenerManchado();

                        marcacaoList.add(evidenciaMarcacao);

                        try {
                            manterEvidencias();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (amassado) {
                        final EvidenciaMarcacao evidenciaMarcacao = new EvidenciaMarcacao();

                        evidenciaMarcacao.setId(imageView.getId());
                        evidenciaMarcacao.setTipo("7");
                        evidenciaMarcacao.setX(imageView.getX());
                        evidenciaMarcacao.setY(imageView.getY());

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.amassado_2w_evidencia));
                        amassadoImageViewList.add(imageView);

                        addClickListenerAmassado();

                        marcacaoList.add(evidenciaMarcacao);

                        try {
                            manterEvidencias();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (quebrado) {
                        final EvidenciaMarcacao evidenciaMarcacao = new EvidenciaMarcacao();

                        evidenciaMarcacao.setId(imageView.getId());
                        evidenciaMarcacao.setTipo("8");
                        evidenciaMarcacao.setX(imageView.getX());
                        evidenciaMarcacao.setY(imageView.getY());

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.quebrado_2w_evidencia));
                        quebradoImageViewList.add(imageView);

                        addClickListenerQuebrado();

                        marcacaoList.add(evidenciaMarcacao);

                        try {
                            manterEvidencias();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (faltante) {
                        final EvidenciaMarcacao evidenciaMarcacao = new EvidenciaMarcacao();

                        evidenciaMarcacao.setId(imageView.getId());
                        evidenciaMarcacao.setTipo("9");
                        evidenciaMarcacao.setX(imageView.getX());
                        evidenciaMarcacao.setY(imageView.getY());

                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.faltante_2w_evidencia));
                        faltanteImageViewList.add(imageView);

                        addClickListenerFaltante();

                        marcacaoList.add(evidenciaMarcacao);

                        try {
                            manterEvidencias();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The view is added and the counter advanced after the branch. For example,
                    // with markers 0 to 3 restored, the next touch gets id 4 and the one after it
                    // gets 5.
                    llSketch.addView(imageView);
                    proximoIdMarcacao++;
                }
            }

            // Returning false leaves the event unconsumed, so the layout's own touch handling
            // still runs.
            return false;
        });

        // Rebuilds the marker views from the stored list each time the view is created. This loop
        // runs before any touch can reach the listener above, so proximoIdMarcacao is already past
        // every stored id by then.
        if (marcacaoList != null) {
            for (final EvidenciaMarcacao evidenciaMarcacao : marcacaoList) {
                final ImageView imageView = new ImageView(getActivity());

                imageView.setId(evidenciaMarcacao.getId());
                // Keeps the counter above the largest stored id. Ids 0, 3 and 1 give 1, then 4,
                // then 4, so the next touch uses id 4.
                proximoIdMarcacao = Math.max(proximoIdMarcacao, evidenciaMarcacao.getId() + 1);
                imageView.setX(evidenciaMarcacao.getX());
                imageView.setY(evidenciaMarcacao.getY());

                // Tipo codes outside 1 to 9 match no branch; such a view is still added, but
                // without a drawable or click handler.
                if (evidenciaMarcacao.getTipo().equals("1")) {
                    if (finalIsMotocicleta)
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.riscado_2w_selecionado));
                    else
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.risco_gota));

                    riscoImageViewList.add(imageView);

                    addClickListenerRisco();
                } else if (evidenciaMarcacao.getTipo().equals("2")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.dano_gota));
                    danoImageViewList.add(imageView);

                    addClickListenerDano();
                } else if (evidenciaMarcacao.getTipo().equals("3")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.corrosao_gota));
                    corrosaoImageViewList.add(imageView);

                    addClickListenerCorrosao();
                } else if (evidenciaMarcacao.getTipo().equals("4")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.descascado_gota));
                    descascadoImageViewList.add(imageView);

                    addClickListenerDescascado();
                } else if (evidenciaMarcacao.getTipo().equals("5")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.trinca_gota));
                    trincaImageViewList.add(imageView);

                    addClickListenerTrinca();
                } else if (evidenciaMarcacao.getTipo().equals("6")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.manchado_2w_selecionado));
                    manchadoImageViewList.add(imageView);

                    addClickListenerManchado();
                } else if (evidenciaMarcacao.getTipo().equals("7")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.amassado_2w_selecionado));
                    amassadoImageViewList.add(imageView);

                    addClickListenerAmassado();
                } else if (evidenciaMarcacao.getTipo().equals("8")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.quebrado_2w_selecionado));
                    quebradoImageViewList.add(imageView);

                    addClickListenerQuebrado();
                } else if (evidenciaMarcacao.getTipo().equals("9")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.faltante_2w_selecionado));
                    faltanteImageViewList.add(imageView);

                    addClickListenerFaltante();
                }

                // Restored markers use 74 by 81 pixel layout params.
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(74, 81));

                llSketch.addView(imageView);
            }
        }

        return view;
    }

    /**
     * Each category has its own factory, and all of them return the same behavior. Because deletar
     * is read when the marker is tapped, switching mode also applies to markers already on the
     * sketch.
     */
    View.OnClickListener setOnClickDinamicRisco() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletar)
                    buildConfirmacaoPopup(v);
                else
                    showPopupEvidencia(v);
            }
        };
    }

    View.OnClickListener setOnClickDinamicDano() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletar)
                    buildConfirmacaoPopup(v);
                else
                    showPopupEvidencia(v);
            }
        };
    }

    View.OnClickListener setOnClickDinamicCorrosao() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletar)
                    buildConfirmacaoPopup(v);
                else
                    showPopupEvidencia(v);
            }
        };
    }

    View.OnClickListener setOnClickDinamicDescascado() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletar)
                    buildConfirmacaoPopup(v);
                else
                    showPopupEvidencia(v);
            }
        };
    }

    View.OnClickListener setOnClickDinamicTrinca() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletar)
                    buildConfirmacaoPopup(v);
                else
                    showPopupEvidencia(v);
            }
        };
    }

    View.OnClickListener setOnClickDinamicManchado() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletar)
                    buildConfirmacaoPopup(v);
                else
                    showPopupEvidencia(v);
            }
        };
    }

    View.OnClickListener setOnClickDinamicAmassado() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletar)
                    buildConfirmacaoPopup(v);
                else
                    showPopupEvidencia(v);
            }
        };
    }

    View.OnClickListener setOnClickDinamicQuebrado() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletar)
                    buildConfirmacaoPopup(v);
                else
                    showPopupEvidencia(v);
            }
        };
    }

    View.OnClickListener setOnClickDinamicFaltante() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletar)
                    buildConfirmacaoPopup(v);
                else
                    showPopupEvidencia(v);
            }
        };
    }

    /**
     * Runs over the whole category list on each call, giving every view a new handler: earlier
     * markers keep the same behavior, and the newest one gets its first handler.
     */
    private void addClickListenerRisco() {
        for (View imageView : riscoImageViewList) {
            imageView.setOnClickListener(setOnClickDinamicRisco());
        }
    }

    private void addClickListenerDano() {
        for (View imageView : danoImageViewList) {
            imageView.setOnClickListener(setOnClickDinamicDano());
        }
    }

    private void addClickListenerCorrosao() {
        for (View imageView : corrosaoImageViewList) {
            imageView.setOnClickListener(setOnClickDinamicCorrosao());
        }
    }

    private void addClickListenerDescascado() {
        for (View imageView : descascadoImageViewList) {
            imageView.setOnClickListener(setOnClickDinamicDescascado());
        }
    }

    private void addClickListenerTrinca() {
        for (View imageView : trincaImageViewList) {
            imageView.setOnClickListener(setOnClickDinamicTrinca());
        }
    }

    private void addClickListenerManchado() {
        for (View imageView : manchadoImageViewList) {
            imageView.setOnClickListener(setOnClickDinamicManchado());
        }
    }

    private void addClickListenerAmassado() {
        for (View imageView : amassadoImageViewList) {
            imageView.setOnClickListener(setOnClickDinamicAmassado());
        }
    }

    private void addClickListenerQuebrado() {
        for (View imageView : quebradoImageViewList) {
            imageView.setOnClickListener(setOnClickDinamicQuebrado());
        }
    }

    private void addClickListenerFaltante() {
        for (View imageView : faltanteImageViewList) {
            imageView.setOnClickListener(setOnClickDinamicFaltante());
        }
    }

    /**
     * Empty body, so the PostTask results from manterEvidencias are not acted on here.
     */
    @Override
    public void onTaskFinished(String result, Object retorno, Service.Operation operacao, boolean cancelado) {
    }

    /**
     * Builds a popup anchored on the tapped marker that lists the new-item entries and then the
     * evidences linked to that marker, and starts ManutencaoEvidenciaActivity for the chosen
     * entry.
     */
    public void showPopupEvidencia(final View v) {
        final EvidenciasPopup popup = new EvidenciasPopup(getActivity(), "Evidência", v);
        // The extra entry with id -2 is added only when the branch bandeira matches; onItemClick
        // treats it as a new video.
        if (HONDAMobile.getFilial().getBandeira().equals("HOND"))
            popup.addActionItem(new MenuAtalhoItem(-2));

        popup.addActionItem(new MenuAtalhoItem(null));

        // Looks up the marker entry by view id. If none matches, sequenciaEvidencias keeps the
        // value from the previous call or the empty list from onCreate.
        for (EvidenciaMarcacao evidenciaMarcacao : marcacaoList) {
            if (evidenciaMarcacao.getId() == v.getId())
                sequenciaEvidencias = evidenciaMarcacao.getSequenciaEvidencia();
        }

        // For each linked path every evidence is scanned. When PreferenceHelper.isViewDemo is
        // false the match is by sequence number, otherwise by photo path. Each match becomes an
        // entry whose id is the evidence's index in evidencias, and onItemClick uses that id as
        // the index.
        for (int i = 0; i < sequenciaEvidencias.size(); i++) {
            for (Evidencia evidencia : evidencias) {
                if (!PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
                    if (evidencia.getSequenciaEvidencia() == sequenciaEvidencias.get(i).getSequenciaEvidenciaCaminho()) {
                        popup.addActionItem(new MenuAtalhoItem(evidencias.indexOf(evidencia), evidencia));
                    }
                } else {
                    if (evidencia.getCaminhoFoto().equals(sequenciaEvidencias.get(i).getCaminhoFoto())) {
                        popup.addActionItem(new MenuAtalhoItem(evidencias.indexOf(evidencia), evidencia));
                    }
                }

            }
        }
        popup.setOnActionItemClickListener(new EvidenciasPopup.OnActionItemClickListener() {
            @Override
            public void onItemClick(EvidenciasPopup quickAction, int pos, int actionId) {

                // Every choice builds an EvidenciaMultipart for the maintenance screen.
                // setPosition stores the action id, which onActivityResult later uses as the index
                // for ALTERAR and EXCLUIR.
                final EvidenciaMultipart evidenciaMultipart = new EvidenciaMultipart();
                evidenciaMultipart.setCodigoCheckin(evidenciasListener.getCodigoCheckin());
                evidenciaMultipart.setCodigoFilial(HONDAMobile.getFilial().getCodigoFilial());
                evidenciaMultipart.setPosition(actionId);

                // Fixed part and vehicle-type codes for every evidence started from this popup.
                evidenciaMultipart.setCodigoParteVeiculo(186);
                evidenciaMultipart.setCodigoTipoVeiculo(16);

                // NOVO starts a new photo with sequence 0 and -2 a new video with sequence -1. Any
                // other id is an evidence index and opens that evidence for change.
                if (actionId == MenuAtalhoItem.NOVO) {
                    evidenciaMultipart.setMode(ModoOperacao.INCLUIR);
                    evidenciaMultipart.setObservacao("");
                    evidenciaMultipart.setSequenciaEvidencia(0);
                    evidenciaMultipart.setVideo(false);
                } else if (actionId == -2) {
                    evidenciaMultipart.setMode(ModoOperacao.INCLUIR);
                    evidenciaMultipart.setObservacao("");
                    evidenciaMultipart.setSequenciaEvidencia(-1);
                    evidenciaMultipart.setVideo(true);
                } else {
                    evidenciaMultipart.setMode(ModoOperacao.ALTERAR);
                    // actionId must still be a valid index into evidencias here, so the list
                    // should not change between building the popup and this click.
                    evidenciaMultipart.setObservacao(evidencias.get(actionId).getObservacao());
                    int indiceSequencia = 0;

                    // Scans the tapped marker's linked paths for the one whose sequence number
                    // equals the chosen evidence's, and copies its path and photo id. For a video
                    // path each vertical bar becomes a slash, and the video flag follows the
                    // matched entry.
                    for (EvidenciaMarcacao evidenciaMarcacao : marcacaoList) {
                        if (evidenciaMarcacao.getId() == v.getId()) {
                            for (int i = 0; i < evidenciaMarcacao.getSequenciaEvidencia().size(); i++) {
                                if (evidenciaMarcacao.getSequenciaEvidencia().get(i).getSequenciaEvidenciaCaminho() == evidencias.get(actionId).getSequenciaEvidencia()) {
                                    evidenciaMultipart.setImageName(evidenciaMarcacao.getSequenciaEvidencia().get(i).getCaminhoFoto());
                                    if (evidenciaMarcacao.getSequenciaEvidencia().get(i).isVideo()) {
                                        evidenciaMultipart.setImageName(evidenciaMultipart.getImageName().replace("|", "/"));
                                        evidenciaMultipart.setIdFoto(Long.valueOf(evidenciaMarcacao.getSequenciaEvidencia().get(i).getIdFoto()));
                                        evidenciaMultipart.setVideo(true);
                                    } else {
                                        evidenciaMultipart.setVideo(false);
                                        evidenciaMultipart.setIdFoto(Long.valueOf(evidenciaMarcacao.getSequenciaEvidencia().get(i).getIdFoto()));
                                    }
                                    indiceSequencia = i;
                                }
                            }
                        }
                    }

                    // indiceSequencia is the index of the last matching sequence entry. It is read from
                    // sequenciaEvidencias, which showPopupEvidencia took from the same marker.
                    evidenciaMultipart.setSequenciaEvidencia(sequenciaEvidencias.get(indiceSequencia).getSequenciaEvidenciaCaminho());
                }

                // Request code 1 is the one onActivityResult checks, and the marker's view id
                // travels as the id extra.
                final Intent intent = new Intent(getContext(), ManutencaoEvidenciaActivity.class);
                intent.putExtra("evidencia_multipart", evidenciaMultipart);
                intent.putExtra("checkin", evidenciasListener.getCodigoCheckin());
                intent.putExtra("id", v.getId());
                startActivityForResult(intent, 1);
            }

        });
        // Shown anchored to the tapped marker view.
        popup.show(v);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the save action handled in onOptionsItemSelected.
        inflater.inflate(R.menu.action_bar_checkin_evidencias_fragment, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 1 with RESULT_OK are applied, so a cancelled screen leaves
        // evidencias as it was.
        if (requestCode == 1)
            if (resultCode == Activity.RESULT_OK) {
                EvidenciaMultipart evidenciaMultipart = data.getParcelableExtra("evidencia_multipart");

                // INCLUIR appends a new Evidencia built from the returned fields, with the camera
                // flag set.
                switch (evidenciaMultipart.getMode()) {
                    case INCLUIR: {
                        final Evidencia evidencia = new Evidencia();
                        evidencia.setCaminhoFoto(evidenciaMultipart.getImageName());
                        evidencia.setCodigoParteVeiculo(evidenciaMultipart.getCodigoParteVeiculo());
                        evidencia.setDescricaoParteVeiculo(evidenciaMultipart.getDescricaoParteVeiculo());
                        evidencia.setObservacao(evidenciaMultipart.getObservacao());
                        evidencia.setSequenciaEvidencia(evidenciaMultipart.getSequenciaEvidencia());
                        evidencia.setIdFoto(evidenciaMultipart.getIdFoto());
                        evidencia.setCamera(true);
                        evidencias.add(evidencia);
                        break;
                    }
                    // ALTERAR overwrites the evidence at the stored position in place, so that
                    // position must still point at the item the popup listed.
                    case ALTERAR: {
                        Evidencia evidencia = evidencias.get(evidenciaMultipart.getPosition());
                        evidencia.setCaminhoFoto(evidenciaMultipart.getImageName());
                        evidencia.setCodigoParteVeiculo(evidenciaMultipart.getCodigoParteVeiculo());
                        evidencia.setDescricaoParteVeiculo(evidenciaMultipart.getDescricaoParteVeiculo());
                        evidencia.setObservacao(evidenciaMultipart.getObservacao());
                        evidencia.setSequenciaEvidencia(evidenciaMultipart.getSequenciaEvidencia());
                        evidencia.setIdFoto(evidenciaMultipart.getIdFoto());
                        evidencia.setCamera(true);
                        break;
                    }
                    // The evidence is read before removal so its photo path is still available.
                    // The local file in the checkin's folder on external storage is then deleted,
                    // and the updated list is handed back to the host.
                    case EXCLUIR: {
                        Evidencia evidencia = evidencias.get(evidenciaMultipart.getPosition());
                        evidencias.remove(evidenciaMultipart.getPosition());
                        File image = new File(Environment.getExternalStorageDirectory() + "/honda-mobile/checkins/" +
                                evidenciasListener.getCodigoCheckin() + "/" + evidencia.getCaminhoFoto());
                        image.delete();
                        evidenciasListener.setEvidencias(evidencias);
                        break;
                    }
                    default:
                        break;
                }
            }
    }

    /**
     * Asks for confirmation before deleting a marker. Sim hides the view, deletes every evidence
     * linked to its entry and then drops the entry, while Não just closes the dialog.
     */
    private void buildConfirmacaoPopup(View v) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Atenção!");
        builder.setMessage("Tem certeza que deseja excluir a marcação? As evidências relacionadas serão excluídas.");
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The view is hidden with GONE and stays in llSketch and in its category list.
                v.setVisibility(View.GONE);
                int indiceMarcacao = 0;
                int i = 0;
                // indiceMarcacao becomes the list index of the entry with the tapped view's id.
                for (EvidenciaMarcacao evidenciaMarcacao : marcacaoList) {
                    if (v.getId() == evidenciaMarcacao.getId())
                        indiceMarcacao = i;
                    i++;
                }

                // The linked evidences are deleted before the entry is removed, because this loop
                // reads the entry's own list. Each call starts its own asynchronous delete.
                for (CaminhoFoto caminhoFoto : marcacaoList.get(indiceMarcacao).getSequenciaEvidencia())
                    excluirEvidencias(caminhoFoto.getSequenciaEvidenciaCaminho());

                // Removes by the index found above, not by object.
                marcacaoList.remove(indiceMarcacao);
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The request object carries the checkin code, sequence, branch and mode E, and
     * excluirEvidencia receives the checkin code and sequence read back from it.
     */
    private void excluirEvidencias(int sequenciaEvidencia) {
        final EvidenciaMultipart evidenciaMultipart = new EvidenciaMultipart();
        evidenciaMultipart.setCodigoCheckin(evidenciasListener.getCodigoCheckin());
        evidenciaMultipart.setSequenciaEvidencia(sequenciaEvidencia);
        evidenciaMultipart.setCodigoFilial(HONDAMobile.FilialOnline.getCodigoFilial());
        evidenciaMultipart.setMode("E");

        excluirEvidencia(evidenciaMultipart.getCodigoCheckin(), evidenciaMultipart.getSequenciaEvidencia());
    }

    /**
     * Uploads the sketch file written by createBitmap, so that must run first;
     * onOptionsItemSelected keeps this order. sketchSalvo is set before the upload starts.
     */
    public void salvarSketch() {
        sketchSalvo = true;
        // Same file createBitmap writes to, in the checkin's folder on external storage.
        File image = new File(Environment.getExternalStorageDirectory(), "honda-mobile/checkins/" + evidenciasListener.getCodigoCheckin() + "/sketchHonda.png");
        Uri uri = Uri.fromFile(image);

        final EvidenciaMultipart evidenciaMultipart = new EvidenciaMultipart();
        evidenciaMultipart.setCodigoCheckin(evidenciasListener.getCodigoCheckin());
        evidenciaMultipart.setCodigoFilial(HONDAMobile.FilialOnline.getCodigoFilial());
        // Fixed vehicle-type and part codes for the sketch upload, with sequence 0 and position 0.
        evidenciaMultipart.setCodigoTipoVeiculo(21);
        evidenciaMultipart.setCodigoParteVeiculo(191);
        evidenciaMultipart.setDescricaoParteVeiculo("Honda");
        evidenciaMultipart.setPosition(0);
        evidenciaMultipart.setMode(ModoOperacao.INCLUIR);
        evidenciaMultipart.setObservacao("SketchHonda");
        evidenciaMultipart.setSequenciaEvidencia(0);

        evidenciaMultipart.setImageName("sketchHonda.png");
        evidenciaMultipart.setImageUri(uri);

        // The branch ids and the checkin code, part code, observation and type code, turned into
        // strings, become the text parts of the multipart request.
        String idEmpresa = HONDAMobile.getFilial().getIdEmpresa();
        String idRevenda = HONDAMobile.getFilial().getIdRevenda();
        String codigoCheckin = String.valueOf(evidenciasListener.getCodigoCheckin());
        String codigoParteVeiculo = String.valueOf(evidenciaMultipart.getCodigoParteVeiculo());
        String observacao = evidenciaMultipart.getObservacao();
        String codigoTipoVeiculo = String.valueOf(evidenciaMultipart.getCodigoTipoVeiculo());

        manterEvidencia(idEmpresa, idRevenda, codigoCheckin, codigoParteVeiculo, observacao, codigoTipoVeiculo, image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save runs three steps in order: render the sketch to a file, post the marker list, then
        // upload the file. Any exception shows its message in a dialog and skips the steps after
        // it, since the upload depends on the file.
        switch (item.getItemId()) {
            case R.id.salvar_actbar:
                try {
                    createBitmap(llSketch);
                    manterEvidencias();
                    salvarSketch();
                } catch (Exception e) {
                    DialogHelper.showOkDialog(getActivity().getFragmentManager(), "Atenção!", e.getMessage(), null);
                }
                // Consumes the save action so no other handler sees it.
                return true;
            default:
                // Other items fall back to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Captures llSketch as drawn, markers included, through the drawing cache. A write failure is
     * thrown, so onOptionsItemSelected shows it and skips the uploads that follow.
     */
    private void createBitmap(View view) throws IOException {
        // Enabling and building the drawing cache makes getDrawingCache return a bitmap of the
        // view's current contents, marker views included.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        try {
            // The checkin folder must already exist, or this throws FileNotFoundException.
            FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory()
                            + "/honda-mobile/checkins/" + evidenciasListener.getCodigoCheckin() + "/sketchHonda.png");
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Serializes the checkin code, the full marker list and the current branch into one JSON body
     * and posts it with the INCLUIR_EVIDENCIA operation. It is called after each new marker and on
     * save.
     */
    private void manterEvidencias() throws JSONException {
        EvidenciaHonda evidenciaHonda = new EvidenciaHonda();
        evidenciaHonda.setCheckin(evidenciasListener.getCodigoCheckin());
        evidenciaHonda.setEvidenciaList(marcacaoList);
        evidenciaHonda.setFilial(HONDAMobile.FilialOnline);

        // The task reports to listener, which is this fragment.
        incluirEvidencia = new PostTask(getActivity(), listener, evidenciaHonda.toJson().toString(), Service.Operation.INCLUIR_EVIDENCIA);
        incluirEvidencia.execute();

    }

    /**
     * Multipart upload of a single file. The caminho, part description and photo id fields are
     * sent empty, and the sequence is sent as "0". The progress dialog is closed on completion
     * or error, and errors go to ErrorHandler.
     */
    private void manterEvidencia(String idEmpresa, String idRevenda, String codigoCheckin, String codigoParteVeiculo, String observacao, String codigoTipoVeiculo, File image) {
        // The progress dialog opened here is closed by the error or completion callback below.
        DialogHelper.showProgressDialog(getActivity().getFragmentManager(), "Salvando evidência...");

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), image);

        // The file goes in the part named ArquivoForm under the file's own name, and the other
        // values are sent as separate text parts.
        final MultipartBody.Part body = MultipartBody.Part.createFormData("ArquivoForm", image.getName(), requestFile);
        // The parts are passed to the repository by position, so their order must match the
        // parameters of its manterEvidencia.
        final RequestBody empresaIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), idEmpresa);
        final RequestBody revendaIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), idRevenda);
        final RequestBody checkinIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), codigoCheckin);
        final RequestBody caminhoFotoBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        final RequestBody codParteBody = RequestBody.create(MediaType.parse("multipart/form-data"), codigoParteVeiculo);
        final RequestBody descParteBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        final RequestBody observacaoBody = RequestBody.create(MediaType.parse("multipart/form-data"), observacao);
        final RequestBody nroSequenciaBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(0));
        final RequestBody idFotoBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        final RequestBody codTipoVeiculoBody = RequestBody.create(MediaType.parse("multipart/form-data"), codigoTipoVeiculo);

        // The network call runs on the io scheduler, and results arrive on the main thread, where
        // dialogs are touched. The subscription is held in compositeDisposable, which onDestroy
        // clears.
        compositeDisposable.add(checkinRepository.manterEvidencia(empresaIdBody, revendaIdBody, checkinIdBody, caminhoFotoBody, codParteBody,
                descParteBody, observacaoBody, nroSequenciaBody, idFotoBody, codTipoVeiculoBody, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        id -> {
                        },
                        e -> {
                            DialogHelper.dismissProgressDialog(getActivity().getFragmentManager());
                            ErrorHandler.handle(getActivity().getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e));
                        }, () -> {
                            DialogHelper.dismissProgressDialog(getActivity().getFragmentManager());
                        }));
    }

    /**
     * Deletes one evidence on the server by checkin code and sequence number, then applies the
     * same delete to the local list and file.
     */
    private void excluirEvidencia(int codigoCheckin, int sequenciaEvidencia) {
        showDeleteDialog();
        // The empresa and revenda ids are stored as strings and parsed here; a non-numeric value
        // throws NumberFormatException before any request is made.
        compositeDisposable.add(checkinRepository.deletarEvidenciaCheckin(Integer.valueOf(HONDAMobile.getFilial().getIdEmpresa()), Integer.valueOf(HONDAMobile.getFilial().getIdRevenda()), codigoCheckin, sequenciaEvidencia)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> {
                            // On success the last local evidence with the same sequence number is
                            // taken out, its file in the checkin folder is deleted, and the list
                            // is handed back to the host.
                            Evidencia evidencia = null;
                            for (Evidencia ev : evidencias) if (ev.getSequenciaEvidencia() == sequenciaEvidencia) evidencia = ev;
                            evidencias.remove(evidencia);
                            File image = new File(Environment.getExternalStorageDirectory() + "/honda-mobile/checkins/" + evidenciasListener.getCodigoCheckin() + "/" + evidencia.getCaminhoFoto());
                            image.delete();
                            evidenciasListener.setEvidencias(evidencias);
                        },
                        e -> {
                            // The shared progress dialog is closed on error or on completion, not
                            // in the success callback.
                            dismissDeleteDialog();
                            ErrorHandler.handle(getActivity().getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e));
                        }, () -> {
                            dismissDeleteDialog();
                        }));
    }

    /**
     * The flag stops several deletes started together from stacking progress dialogs. The first
     * one to complete or fail closes the shared dialog.
     */
    public void showDeleteDialog() {
        if (!isProgressDialogShowing) {
            DialogHelper.showProgressDialog(getActivity().getFragmentManager(), "Excluindo evidencia...");
            isProgressDialogShowing = true;
        }
    }

    /**
     * Clearing the flag lets the next delete open a fresh dialog.
     */
    public void dismissDeleteDialog() {
        if (isProgressDialogShowing) {
            DialogHelper.dismissProgressDialog(getActivity().getFragmentManager());
            isProgressDialogShowing = false;
        }
    }
}
