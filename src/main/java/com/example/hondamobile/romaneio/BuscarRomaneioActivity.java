/*
 * Searches romaneios by OS number, romaneio number or date, lists them, and lets the user sign or
 * print the one picked. The search button parses the three fields into buscarRomaneio, which
 * stores the criteria in nroOsBusca, romaneioBusca and dataBusca, runs the request on an io thread
 * and fills the shared adapter on the main thread. Tapping a row opens mostraDialogAssinaturas,
 * which stores that dialog's signature buttons in fields; openAssinatura captures a signature and
 * assinarRomaneio sends it, reruns the stored search and draws the image into those buttons, so a
 * dialog must already be open. Printing goes through geraPdfRomaneio, which saves the returned PDF
 * and passes it to imprimir. Every request joins compositeDisposable, which onDestroy disposes.
 */
package com.example.hondamobile.romaneio;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.romaneio.AssinaturaRomaneioParametros;
import br.linx.dmscore.model.romaneio.BuscarRomaneioParametros;
import br.linx.dmscore.model.romaneio.Romaneio;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.assinatura.AssinaturaClick;
import br.linx.dmscore.util.assinatura.AssinaturaTools;
import br.linx.dmscore.util.assinatura.CreateAssinaturaConfig;
import br.linx.dmscore.util.assinatura.TypeAssinatura;
import br.linx.dmscore.util.print.PrintDirectory;
import br.linx.dmscore.util.print.PrintPDFUtil;
import br.linx.dmscore.views.pdf.VisualizarPdfActivity;

import com.example.hondamobile.R;
import com.example.hondamobile.configuracoes.ConfiguracaoActivity;
import com.example.hondamobile.geral.HONDAMobile;
import com.example.hondamobile.geral.HondaMobileApp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;
import linx.lib.util.textWatcher.DateTextWatcher;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;

/**
 * Screen state is kept in fields because the search results, the signature dialog and the
 * signature save callbacks all reach the same views and criteria.
 */
public class BuscarRomaneioActivity extends AppCompatActivity {

    private static final String MSG_CARREGAR_ROMANEIO = "Buscando Romaneios";
    private static final String MSG_SALVAR_ASSINATURA = "Salvando Assinatura...";
    private static final String DIR_ASSINATURA = "/honda-mobile/romaneio/";
    /**
     * Thumbnail size for signature images; the calls below pass height before width, matching the
     * shrinkImage and loadImageDrawable argument order used here.
     */
    private static final int PIC_ASSINATURA_WIDTH = 222;
    private static final int PIC_ASSINATURA_HEIGHT = 125;
    private static final String CARREGANDO = "Carregando";

    private HondaMobileApp ldmApp;

    private EditText etBuscaRomaneioOs;

    private EditText etBuscaRomaneioNro;

    private EditText etBuscaRomaneioDta;

    private ListView lvRomaneios;

    private ImageView ivBuscarRomaneio;

    private ListView lvListaRomaneios;

    private AppCompatActivity buscaRomaneioActivity;

    private ImageButton btnAssinaturaSeparador;

    private ImageButton btnAssinaturaMecanico;

    private LinearLayout llAssinaturaSeparador;

    private LinearLayout llAssinaturaMecanico;

    /**
     * Criteria of the last search, kept so that refreshes after signing, cancelling or printing
     * rerun the same query and the list stays consistent with what the user asked for.
     */
    private Integer nroOsBusca;
    private Long romaneioBusca;
    private Date dataBusca;

    /**
     * Notification menu item, assigned in onCreateOptionsMenu and passed when notifications are
     * marked as read; it stays null until the menu has been created.
     */
    private MenuItem menuItem;

    private CheckinRepository checkinRepository;

    /**
     * Holds every server subscription of this screen so onDestroy can cancel all of them at once.
     */
    CompositeDisposable compositeDisposable;

    BuscarRomaneioAdapter buscarRomaneioAdapter;

    /**
     * Parses the date field as dd/MM/yyyy; text that does not follow that pattern makes parse
     * throw, which the search click handler catches.
     */
    SimpleDateFormat formatarData = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buscaRomaneioActivity = this;

        // Every server call in this class (search, signature save, PDF) goes through this one
        // repository, built on the base URL stored in preferences.
        checkinRepository = new CheckinRepositoryImpl(
                new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true)
                        .createService(CheckinService.class));
        compositeDisposable = new CompositeDisposable();
        ldmApp = ((HondaMobileApp)getApplication());

        ActionBar actionBar = getSupportActionBar();
        // setDisplayOptions replaces all display flags, so custom view, title and home are enabled
        // together here before the up arrow is turned on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE |
                ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("Busca de Romaneios");
        if (PreferenceHelper.isViewDemo(this.getApplicationContext())) {
            actionBar.setSubtitle("DEMO");
        }

        // Keeps the keyboard hidden when the screen opens, even though it starts with text fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setupView();
    }

    private void setupView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.busca_romaneio_activity);
        ivBuscarRomaneio = (ImageView) findViewById(R.id.iv_buscar_romaneio);

        etBuscaRomaneioOs = (EditText) findViewById(R.id.et_busca_romaneio_os);
        etBuscaRomaneioNro = (EditText) findViewById(R.id.et_busca_romaneio_nro);
        etBuscaRomaneioDta = (EditText) findViewById(R.id.et_busca_romaneio_dta);
        etBuscaRomaneioDta.addTextChangedListener(new DateTextWatcher(etBuscaRomaneioDta));

        ivBuscarRomaneio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one criterion is required; with all three empty only a warning is
                // shown. The check is on untrimmed text, so a field holding only spaces passes it,
                // then trims to "" and fails in parsing, which lands in the catch below.
                if (etBuscaRomaneioNro.getText().toString().isEmpty() && etBuscaRomaneioDta.getText().toString().isEmpty() && etBuscaRomaneioOs.getText().toString().isEmpty()) {
                    DialogHelper.showOkDialog(getFragmentManager(),
                            "Atenção!",
                            "Digite o número do romaneio, da OS ou a data para fazer a busca",
                            null);
                } else {
                        // A non-numeric OS or romaneio number, or a date not in dd/MM/yyyy, throws
                        // while parsing. The error is shown and no search runs.
                        try {
                            // Each filled field is parsed and each empty one becomes null; for
                            // example OS "123" with the other fields empty calls
                            // buscarRomaneio(123, null, null, false), and the progress dialog is
                            // shown.
                            buscarRomaneio(!etBuscaRomaneioOs.getText().toString().isEmpty() ? Integer.valueOf(etBuscaRomaneioOs.getText().toString().trim()) : null,
                                    !etBuscaRomaneioNro.getText().toString().isEmpty() ? Long.valueOf(etBuscaRomaneioNro.getText().toString().trim()) : null,
                                    !etBuscaRomaneioDta.getText().toString().isEmpty() ? formatarData.parse(etBuscaRomaneioDta.getText().toString().trim()) : null, false);
                        } catch (Exception e) {
                            ErrorHandler.handle(getFragmentManager(), e);
                        }
                }
            }
        });

        lvListaRomaneios = (ListView) findViewById(R.id.lv_buscar_romaneios);
        buscarRomaneioAdapter = new BuscarRomaneioAdapter(this);
        lvListaRomaneios.setAdapter(buscarRomaneioAdapter);
    }

    // When semProgresso is true the search runs without showing the progress dialog.
    private void buscarRomaneio(Integer nroOrdemServico, Long romaneio, Date dataBusca, boolean semProgresso) {

        if (!semProgresso) {
            DialogHelper.showProgressDialog(getFragmentManager(), MSG_CARREGAR_ROMANEIO);
        }
        // The criteria are stored before the request starts, so later silent refreshes reuse them
        // even if this request fails.
        this.nroOsBusca = nroOrdemServico;
        this.romaneioBusca = romaneio;
        this.dataBusca = dataBusca;
        // Company and dealer ids come from the current branch as strings and are parsed with
        // Integer.parseInt; a non-numeric id throws here, before any subscription exists.
        compositeDisposable.add(
                checkinRepository.buscarRomaneio(new BuscarRomaneioParametros(Integer.parseInt(HONDAMobile.getFilial().getIdEmpresa()),
                        Integer.parseInt(HONDAMobile.getFilial().getIdRevenda()),
                        nroOrdemServico, romaneio, dataBusca))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                list -> {
                                    try {
                                        // The adapter keeps this list itself, and the row click
                                        // listener below reads from the same list, so a position
                                        // always maps to the row the user sees.
                                        buscarRomaneioAdapter.setRomaneios(list);
                                        buscarRomaneioAdapter.notifyDataSetChanged();

                                        // The click listener is replaced on every result so that
                                        // it reads from the newest list rather than from an
                                        // earlier search.
                                        lvListaRomaneios.setOnItemClickListener(new ListView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Here dataBusca is the method parameter, which
                                                // hides the field of the same name, so the date of
                                                // this search is passed on.
                                                mostraDialogAssinaturas(list.get(position), list.get(position).getRomaneio(), list.get(position).getNroOs(), dataBusca);
                                            }
                                        });

                                    } catch (NullPointerException e) {
                                        // Any NullPointerException while binding the result is
                                        // turned into a fixed user message instead of crashing the
                                        // screen.
                                        ErrorHandler.handle(getFragmentManager(), new IllegalArgumentException("Um problema impediu que os romaneios fossem carregados de forma adequada."));
                                    }
                                    },
                                e -> {

                                    // On error the progress dialog is closed here; on success it
                                    // is closed by the completion callback below. Both also run on
                                    // silent refreshes, where no dialog was shown.
                                    ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e));
                                    DialogHelper.dismissProgressDialog(getFragmentManager());

                                    },
                                () -> DialogHelper.dismissProgressDialog(getFragmentManager())
                        )
        );
    }

    /**
     * tipoAssinatura true means the separator signature and false the mechanic signature, as the
     * dialog listeners pass them and assinarRomaneio uses them to pick the button.
     */
    private void openAssinatura(final Long numeroRomaneio, final Boolean tipoAssinatura) {
        new AssinaturaTools(this).openAssinatura(new CreateAssinaturaConfig().createRomaneio(numeroRomaneio),
                (config, tools, onClick) -> {

                    // Only the GRAVA click sends the signature; any other click result just
                    // returns without doing anything.
                    if (onClick == AssinaturaClick.GRAVA) {
                        try {
                            // The same captured image is sent as Base64 text and kept as a File so
                            // the thumbnail can be drawn from it after the save succeeds.
                            assinarRomaneio(numeroRomaneio, tools.fileToBase64(TypeAssinatura.ROMANEIO), tools.file(TypeAssinatura.ROMANEIO), tipoAssinatura);
                        } catch (IOException e) {
                            // A failure reading the signature file shows a fixed message and
                            // nothing is sent to the server.
                            ErrorHandler.handle(getFragmentManager(), new IllegalArgumentException("Um problema impediu que os romaneios fossem carregados de forma adequada."));
                        }
                    }

                    return null;
                }).clear();
    }

    private void assinarRomaneio(final Long romaneio, String assinatura, File file, Boolean tipoAssinatura) {
        // The save shows a progress dialog that the error or completion callback closes.
        DialogHelper.showProgressDialog(getFragmentManager(), MSG_CARREGAR_ROMANEIO);
        compositeDisposable.add(
                checkinRepository.assinaturaRomaneio(new AssinaturaRomaneioParametros(
                                Integer.parseInt(HONDAMobile.getFilial().getIdEmpresa()),
                                Integer.parseInt(HONDAMobile.getFilial().getIdRevenda()),
                                romaneio, assinatura, tipoAssinatura))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                resultado -> {
                                    // After a successful save the last search is rerun without a
                                    // progress dialog, so the list's signed column picks up the
                                    // new signature.
                                    buscarRomaneio(nroOsBusca, romaneioBusca, dataBusca, true);
                                    buscarRomaneioAdapter.notifyDataSetChanged();
                                    // The thumbnail goes into the button field set by the most
                                    // recent mostraDialogAssinaturas call: the separator button
                                    // for true, the mechanic button for false.
                                    if (tipoAssinatura) {
                                        btnAssinaturaSeparador.setImageBitmap(ImageUtilities.shrinkImage(new BufferedInputStream(new FileInputStream(file)), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH));
                                    } else {
                                        btnAssinaturaMecanico.setImageBitmap(ImageUtilities.shrinkImage(new BufferedInputStream(new FileInputStream(file)), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH));
                                    }
                                },
                            e -> {

                                // A failed save shows the server error and leaves both buttons as
                                // they were.
                                ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e));
                            DialogHelper.dismissProgressDialog(getFragmentManager());

                        },
                        () -> {
                                    DialogHelper.dismissProgressDialog(getFragmentManager());
                        }
                )
        );
    }

    /**
     * Chooses how to show the romaneio PDF: a fixed file in demo mode, the saved file otherwise,
     * or a warning on old devices.
     */
    private void imprimir(final File arquivoPDF, final String strPath, final Long romaneio) {
        if (PreferenceHelper.isViewDemo(this.getApplicationContext())) {
            // In demo mode the app's viewer opens the PDF from a fixed path built from the romaneio
            // number (for example pdf_1234.pdf), and arquivoPDF is not used.
            String externalStorage = Environment.getExternalStorageDirectory() + "/linx-dms-mobile/pdf_" + romaneio + ".pdf";
            VisualizarPdfActivity.createActivity(this, new File(externalStorage), this.getString(R.string.app_name) + " Document", externalStorage, intent -> {
                this.startActivity(intent);
                return null;
            });
        } else {
            // The viewer is opened only on Android 4.4 (KitKat) or newer; on older versions a
            // dialog appears whose OK button finishes this activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                VisualizarPdfActivity.createActivity(this, arquivoPDF, this.getString(R.string.app_name) + " Document", strPath, intent -> {
                    this.startActivity(intent);
                    return null;
                });
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Impressão")
                        .setMessage("Dispositivo não suportado")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    /**
     * Asks the server for the romaneio PDF, saves it and opens it through imprimir; the progress
     * dialog is closed by the error or completion callback.
     */
    private void geraPdfRomaneio(final Long romaneio) {
        DialogHelper.showProgressDialog(getFragmentManager(), CARREGANDO);

        compositeDisposable.add(
                checkinRepository.geraPDFRomaneio(Integer.parseInt(HONDAMobile.getFilial().getIdEmpresa()), Integer.parseInt(HONDAMobile.getFilial().getIdRevenda()), romaneio)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                responseBody -> {
                                    // When no body is returned nothing is saved and the user is
                                    // told there is no PDF to show.
                                    if (responseBody.body() != null) {
                                        // The body stream is written to the MBB print directory as
                                        // "<romaneio>.pdf", for example 1234.pdf for romaneio
                                        // 1234, and that saved path is what the viewer opens.
                                        Uri uriMBB = PrintPDFUtil.saveFile(responseBody.body().byteStream(), this, PrintDirectory.MBB, "romaneio", romaneio + ".pdf");
                                        imprimir(new File(uriMBB.getPath()), uriMBB.getPath(), romaneio);
                                    } else {
                                        DialogHelper.showOkDialog(getFragmentManager(), "Atenção", "Sem arquivo PDF para ser exibido.", null);
                                    }
                                },
                                e -> {
                                    ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e));
                                    DialogHelper.dismissProgressDialog(getFragmentManager());
                                },
                                () -> DialogHelper.dismissProgressDialog(getFragmentManager())
                        )
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the click as consumed; any other id goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.ajuda_actbar:
                ActionBarManager.help(getFragmentManager(), "Ajuda da Busca de Romaneio");
                break;
            case R.id.configuracoes_actbar:
                ActionBarManager.config(ldmApp.getConfigClass(), this, false);
                // The caller's class name is recorded after the configuration screen is requested.
                ConfiguracaoActivity.setChamador(this.getClass().getName());
                break;
            case R.id.notificacoes_actbar:
                try {
                    // Uses the menu item captured in onCreateOptionsMenu; a JSONException raised
                    // while marking notifications is shown as an error.
                    NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
                } catch (JSONException e) {
                    ErrorHandler.handle(getFragmentManager(), e);
                }
                break;
            case R.id.sair_actbar:
                ActionBarManager.exit(ldmApp.getLoginClass(), this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource defines the help, settings, notifications and exit items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.action_bar_busca_busca_os_valorizacao_activity, menu);

        menuItem = menu.findItem(R.id.notificacoes_actbar);

        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests so their callbacks do not run after the activity is gone.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Builds the signature and print dialog for one romaneio. It overwrites the button and layout
     * fields, so signature thumbnails from assinarRomaneio go to the dialog opened most recently.
     */
    public void mostraDialogAssinaturas(Romaneio romaneio, Long numeroRomaneio, Integer nroOs, Date buscarData) {

        ImageLoader imageLoader = new ImageLoader(this);

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_romaneio);
        // The dialog cannot be dismissed by back or an outside tap, so only Cancelar or Imprimir
        // close it, and both refresh the list first.
        dialog.setCancelable(false);

        Button btnImprimir = (Button) dialog.findViewById(R.id.bt_imprimir_romaneio);
        Button btnCancelar = (Button) dialog.findViewById(R.id.bt_cancelar_romaneio);
        btnAssinaturaMecanico = (ImageButton) dialog.findViewById(R.id.bt_assinatura_mecanico);
        btnAssinaturaSeparador = (ImageButton) dialog.findViewById(R.id.bt_checkin_assinatura_separador);
        llAssinaturaSeparador = (LinearLayout) dialog.findViewById(R.id.ll_assinatura_separador);
        llAssinaturaMecanico = (LinearLayout) dialog.findViewById(R.id.ll_assinatura_mecanico);

        // Both buttons start with the tap placeholder on white, so a romaneio without a stored
        // signature never shows the image of a previous one.
        btnAssinaturaMecanico.setImageResource(R.drawable.click);
        btnAssinaturaMecanico.setBackgroundColor(Color.WHITE);

        btnAssinaturaSeparador.setImageResource(R.drawable.click);
        btnAssinaturaSeparador.setBackgroundColor(Color.WHITE);

        // A zero id means no stored signature and leaves the placeholder; a nonzero id loads the
        // stored image at the thumbnail size.
        if (romaneio.getIdAssinaturaSeparador() != 0) {
            imageLoader.loadImageDrawable(romaneio.getIdAssinaturaSeparador(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btnAssinaturaSeparador, this);
        }

        if (romaneio.getIdAssinaturaMecanico() != 0) {
            imageLoader.loadImageDrawable(romaneio.getIdAssinaturaMecanico(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btnAssinaturaMecanico, this);
        }
        // Cancelling reruns the last search silently so signatures saved in this dialog appear in
        // the list.
        btnCancelar.setOnClickListener(view -> {
            buscarRomaneio(nroOsBusca, romaneioBusca, dataBusca, true);
            buscarRomaneioAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });

        // Printing also refreshes the list, then requests the PDF; the dialog closes at once while
        // the PDF request shows its own progress dialog.
        btnImprimir.setOnClickListener(view -> {
            buscarRomaneio(nroOsBusca, romaneioBusca, dataBusca, true);
            buscarRomaneioAdapter.notifyDataSetChanged();
            geraPdfRomaneio(romaneio.getRomaneio());
            dialog.dismiss();
        });

        // Both the layout and the button of each signature open the same capture screen, so a tap
        // anywhere on the area works: false for mechanic, true for separator.
        llAssinaturaMecanico.setOnClickListener(view -> {
            openAssinatura(romaneio.getRomaneio(), false);
        });
        llAssinaturaSeparador.setOnClickListener(view -> {
            openAssinatura(romaneio.getRomaneio(), true);
        });

        btnAssinaturaMecanico.setOnClickListener(view -> {
            openAssinatura(romaneio.getRomaneio(), false);
        });
        btnAssinaturaSeparador.setOnClickListener(view -> {
            openAssinatura(romaneio.getRomaneio(), true);
        });

        dialog.show();
    }
}
