/*
 * Main menu screen shown after login. It reloads the stored login response from the local
 * database, builds three grids of feature tiles (vehicles, after-sales, management) and fills a
 * branch spinner. The grids' adapters start empty; picking a branch runs
 * atualizarListaFuncionalidades to filter every grid by that branch's enabled ids and hide empty
 * sections, then saves the choice back to the database with a new ten-day validity. Tapping a tile
 * opens the activity registered for that feature. The options menu handles settings,
 * notifications, help, app update and exit, and startup also asks for storage and camera
 * permissions and checks for an update.
 */
package com.example.hondamobile.dashboard;

import android.Manifest;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.linx.dmscore.updater.AppUpdater;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.DestinoFuncionalidadeEnum;

import com.example.hondamobile.R;
import com.example.hondamobile.aprovacaoDescontoOs.AprovacaoDescontoActivity;
import com.example.hondamobile.aprovacaoProposta.AprovacaoPropostaActivity;
import com.example.hondamobile.checkin.CarregamentoCamposCheckinActivity;
import com.example.hondamobile.configuracoes.ConfiguracaoActivity;
import com.example.hondamobile.controleQualidade.BuscaControleQualidadeActivity;
import com.example.hondamobile.fichaAtendimento.BuscaClienteFichaAtendimentoActivity;
import com.example.hondamobile.geral.HONDAMobile;
import com.example.hondamobile.geral.HondaMobileApp;
import com.example.hondamobile.inspecao.DashboardInspecao;
import com.example.hondamobile.romaneio.BuscarRomaneioActivity;
import com.example.hondamobile.valorizacaoOS.BuscarValorizacaoActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import linx.lib.model.configuracao.Set;
import linx.lib.model.empresaRevenda.Filial;
import linx.lib.model.general.Funcionalidade;
import linx.lib.model.general.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;

public class DashboardActivity extends AppCompatActivity {
    private GridView gvFuncionalidadesVeiculos, gvFuncionalidadesPosVendas, gvFuncionalidadesGerencial;
    private TextView tvFuncionalidadesPosVendas, tvFuncionalidadesVeiculos, tvFuncionalidadesGerencial;
    private DashboardGridAdapter dashboardGridAdapterVeiculos, dashboardGridAdapterPosVendas, dashboardGridAdapterGerencial;
    /**
     * Notifications menu item, captured in onCreateOptionsMenu and reused by onPrepareOptionsMenu
     * and onOptionsItemSelected, so those must run after the menu is created.
     */
    private MenuItem menuItem;
    private RespostaLogin respostaLogin;
    private HondaMobileApp ldmApp;
    /**
     * Update checker built once in onCreate and shared by the automatic startup check and the
     * manual menu action in atualizaApk.
     */
    private AppUpdater appUpdater;

    /**
     * Only assigned near the end of onCreate, after the login guard, so it stays null if the
     * dashboard returns early.
     */
    private FragmentManager fragManager;
    /**
     * Request code that ties the permission request to the matching branch in
     * onRequestPermissionsResult.
     */
    private int REQUEST_PERMISSIONS_CODE = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);
        ldmApp = (HondaMobileApp) getApplication();

        // Must exist before atualizaApk runs later in onCreate or from the menu.
        appUpdater = new AppUpdater(DashboardActivity.this, "HONDA", "HondaMobile.apk",
                "20260324.1 ba95b16d41d8ba368bf1e80dc92507e5 dvi 24/03/2026");
        // The request is asynchronous; onCreate keeps going and the answer arrives in
        // onRequestPermissionsResult.
        requestPermissions();

        // The login response is stored as the payload of the "efetuarLogin" validity record; a
        // parse failure only logs and leaves respostaLogin null.
        ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        if (validadeOperacao != null) {
            try {
                respostaLogin = new RespostaLogin(validadeOperacao.getDados());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A missing record shows an error, but onCreate still builds the grids and then stops
            // at the login guard below.
            Exception e = new Exception("Erro na leitura do banco de dados");
            ErrorHandler.handle(getFragmentManager(), e);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.dashboard_actionbar, null));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);

        gvFuncionalidadesVeiculos = (GridView) findViewById(R.id.gvFuncionalidadesVeiculos);

        gvFuncionalidadesPosVendas = (GridView) findViewById(R.id.gvFuncionalidadesPosVendas);
        gvFuncionalidadesGerencial = (GridView) findViewById(R.id.gvFuncionalidadesGerencial);

        tvFuncionalidadesPosVendas = (TextView) findViewById(R.id.tvFuncionalidadesPosVendas);
        tvFuncionalidadesVeiculos = (TextView) findViewById(R.id.tvFuncionalidadesVeiculos);
        tvFuncionalidadesGerencial = (TextView) findViewById(R.id.tvFuncionalidadesGerencial);

        // Each grid gets its own adapter over a fixed feature map; if building a map fails, the
        // error is shown and that grid is given a null adapter.
        try {
            dashboardGridAdapterVeiculos = new DashboardGridAdapter(this, criarMapaDeFuncionalidadesVeiculos());
        } catch (Exception e1) {
            ErrorHandler.handle(getFragmentManager(), e1);
        }
        gvFuncionalidadesVeiculos.setAdapter(dashboardGridAdapterVeiculos);

        try {
            dashboardGridAdapterPosVendas = new DashboardGridAdapter(this, criarMapaDeFuncionalidadesPosVendas());
        } catch (Exception e1) {
            ErrorHandler.handle(getFragmentManager(), e1);
        }
        gvFuncionalidadesPosVendas.setAdapter(dashboardGridAdapterPosVendas);

        try {
            dashboardGridAdapterGerencial = new DashboardGridAdapter(this, criarMapaDeFuncionalidadesGerencial());
        } catch (Exception e1) {
            ErrorHandler.handle(getFragmentManager(), e1);
        }
        gvFuncionalidadesGerencial.setAdapter(dashboardGridAdapterGerencial);

        gvFuncionalidadesVeiculos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DashboardGridAdapter dgAdapter = (DashboardGridAdapter) parent.getAdapter();
                Funcionalidade funcionalidade = (Funcionalidade) dgAdapter.getItem(position);
                // A tile whose target is this dashboard does nothing, so tapping it never stacks a
                // second copy of this screen.
                if (funcionalidade.getActivity() != DashboardActivity.class) {
                    Intent intent = new Intent(view.getContext(), funcionalidade.getActivity());
                    startActivity(intent);
                }
            }
        });

        gvFuncionalidadesPosVendas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DashboardGridAdapter dgAdapter = (DashboardGridAdapter) parent.getAdapter();
                Funcionalidade funcionalidade = (Funcionalidade) dgAdapter.getItem(position);

                if (funcionalidade.getActivity() != DashboardActivity.class) {
                    Intent intent = new Intent(view.getContext(), funcionalidade.getActivity());
                    // Ids 15 and 19 open the same search screen as id 7, so this extra tells that
                    // screen which flow to follow; id 7 gets no extra.
                    if (funcionalidade.getIdFuncionalidade() == 15) {
                        intent.putExtra("destinoFuncionalidade", DestinoFuncionalidadeEnum.FichaComplementar
                                .name());
                    }else if(funcionalidade.getIdFuncionalidade() == 19){
                        intent.putExtra("destinoFuncionalidade", DestinoFuncionalidadeEnum.ApontamentoServicos
                                .name());
                    }

                    startActivity(intent);
                }
            }
        });

        gvFuncionalidadesGerencial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DashboardGridAdapter dgAdapter = (DashboardGridAdapter) parent.getAdapter();
                Funcionalidade funcionalidade = (Funcionalidade) dgAdapter.getItem(position);

                if (funcionalidade.getActivity() != DashboardActivity.class) {
                    Intent intent = new Intent(view.getContext(), funcionalidade.getActivity());
                    startActivity(intent);
                }
            }
        });

        // Second attempt to read the stored login, used when the first read left no response or no
        // user.
        if (respostaLogin == null || respostaLogin.getUsuario() == null) {
            ValidadeOperacao validadeOperacaoAux = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
            try {
                if (validadeOperacaoAux != null)
                    respostaLogin = new RespostaLogin(validadeOperacaoAux.getDados());
            } catch (JSONException e) {
                ErrorHandler.handle(getFragmentManager(), e);
            }
        }
        // Without a usable login the dashboard stays empty.
        if (respostaLogin == null || respostaLogin.getUsuario() == null)
            return;

        TextView tvUsername = (TextView) findViewById(R.id.tvUsuario);
        tvUsername.setText(respostaLogin.getUsuario().getNomeUsuario());

        Spinner sFiliais = (Spinner) findViewById(R.id.sFiliais);
        ArrayAdapter<Filial> filiaisAdapter = new ArrayAdapter<Filial>(this,
                R.layout.spinner_white_list_item, respostaLogin.getFiliais());
        sFiliais.setAdapter(filiaisAdapter);
        // Restores the branch position kept in the shared HONDAMobile field, so the same branch is
        // chosen again when the screen is recreated.
        sFiliais.setSelection(HONDAMobile.PosicaoSpinnerFilial);
        // The adapters hold no items until this listener runs atualizarListaFuncionalidades, which
        // includes the initial selection Android reports after the spinner lays out.
        sFiliais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Filial selectedFilial = respostaLogin.getFiliais().get(position);
                atualizarListaFuncionalidades(selectedFilial);

                // The selected branch and its position are stored in static fields, so other
                // screens can read the current branch.
                HONDAMobile.FilialOnline = selectedFilial;
                // Reports the selected branch.
                DMSErrorHandler.setInfo(selectedFilial.getCodigoFilial(),
                        selectedFilial.getNomeFilial(),
                        selectedFilial.getBandeira(),
                        respostaLogin.getUsuario().getCodigoUsuario(),
                        respostaLogin.getUsuario().getNomeUsuario());
                HONDAMobile.PosicaoSpinnerFilial = position;
                // The saved login record is valid until ten days from now; for example, a
                // selection made on day 100 of the year expires on day 110.
                Calendar calendar = new GregorianCalendar();
                calendar.add(Calendar.DAY_OF_YEAR, 10);
                // Marks exactly the selected branch as the default before serialising, so the JSON
                // saved below records it as padrao.
                for (Filial filial : respostaLogin.getFiliais()) {
                    if (filial.equals(selectedFilial))
                        filial.setPadrao(true);
                    else
                        filial.setPadrao(false);
                }

                try {
                    // Overwrites the stored login record with the updated JSON, the new expiry and
                    // the selected branch code; a failure is shown but the selection itself stays
                    // in effect.
                    ValidadeOperacao vo = new ValidadeOperacao("efetuarLogin",
                            respostaLogin.getUsuario().getCodigoUsuario(),
                            respostaLogin.toJsonObject(), calendar.getTime(), selectedFilial.getCodigoFilial());
                    ldmApp.getDatabaseManager().updateValidadeOperacao(vo);
                } catch (Exception e) {
                    ErrorHandler.handle(getFragmentManager(), e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        fragManager = getFragmentManager();
        // Automatic check, so false is passed; the menu action passes true.
        atualizaApk(false);

        Intent intent = getIntent();
        if (intent != null) {
            // An intent with the "crashed" extra set to true shows a notice that the app recovered
            // from an error and restarted.
            if (intent.hasExtra("crashed") && intent.getBooleanExtra("crashed", false)) {
                DialogHelper.showOkDialog(fragManager, "Atenção",
                        "O aplicativo se recuperou de um erro inesperado e teve que ser reinicializado.\n\n" +
                                "Se o problema persitir, entre em contato com o suporte.", null);
            }
        }


    }

    /**
     * Vehicles features, keyed by id so the adapter can look them up from a branch's id list. Id 1
     * is always present.
     */
    public Map<Integer, Funcionalidade> criarMapaDeFuncionalidadesVeiculos() throws Exception {
        Map<Integer, Funcionalidade> funcionalidades = new HashMap<Integer, Funcionalidade>();

        Funcionalidade funcionalidade = new Funcionalidade(1,
                "Ficha de Atendimento",
                R.drawable.icone_ficha_atendimento,
                BuscaClienteFichaAtendimentoActivity.class);
        funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

        // Id 6 is added only when the configured DMS preference matches the key checked here or
        // the demo view is on; without it, id 6 never shows even if a branch enables it.
        if ((PreferenceHelper.getDevDms(getApplicationContext()).equals(Set.DMS_APOLLO.key()) || PreferenceHelper.isViewDemo(this))) {
            funcionalidade = new Funcionalidade(6, "Aprovação de Proposta",
                    R.drawable.icone_aprovacao_proposta,
                    AprovacaoPropostaActivity.class);
            funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);
        }

        return funcionalidades;
    }

    /**
     * After-sales features; ids 7, 15 and 19 share one target activity and are told apart by the
     * click listener's extra.
     */
    public Map<Integer, Funcionalidade> criarMapaDeFuncionalidadesPosVendas() throws Exception {
        Map<Integer, Funcionalidade> funcionalidadesP = new HashMap<Integer, Funcionalidade>();

        Funcionalidade funcionalidadeCheckin = new Funcionalidade(5,
                "Check-In de Oficina",
                R.drawable.icone_checkin,
                CarregamentoCamposCheckinActivity.class);
        funcionalidadesP.put(funcionalidadeCheckin.getIdFuncionalidade(), funcionalidadeCheckin);

        Funcionalidade funcionalidadeInspecao = new Funcionalidade(2,
                "Inspeção do Veículo",
                R.drawable.ficha_inspecao,
                DashboardInspecao.class);
        funcionalidadesP.put(funcionalidadeInspecao.getIdFuncionalidade(), funcionalidadeInspecao);

        Funcionalidade funcionalidadeVisualizacaoOs = new Funcionalidade(7,
                "Visualização de O.S.",
                R.drawable.ic_visualizacao_os,
                BuscarValorizacaoActivity.class);
        funcionalidadesP.put(funcionalidadeVisualizacaoOs.getIdFuncionalidade(), funcionalidadeVisualizacaoOs);


        Funcionalidade funcionalidadeAprovacaoDesconto = new Funcionalidade(14,
                "Aprovação de Descontos O.S",
                R.drawable.ic_aprovacao_desconto,
                AprovacaoDescontoActivity.class);
        funcionalidadesP.put(funcionalidadeAprovacaoDesconto.getIdFuncionalidade(), funcionalidadeAprovacaoDesconto);

        Funcionalidade funcionalidadeFichaComplementar = new Funcionalidade(15,
                "Ficha Complementar de O.S",
                R.drawable.icone_ficha_complementar,
                BuscarValorizacaoActivity.class);
        funcionalidadesP.put(funcionalidadeFichaComplementar.getIdFuncionalidade(), funcionalidadeFichaComplementar);

        Funcionalidade funcionalidadeRomaneio = new Funcionalidade(16,
                "Impressão Romaneio",
                R.drawable.icone_busca_romaneio_ex,
                BuscarRomaneioActivity.class);
        funcionalidadesP.put(funcionalidadeRomaneio.getIdFuncionalidade(), funcionalidadeRomaneio);

        Funcionalidade funcionalidadeCQ = new Funcionalidade(18,
                "Controle de Qualidade",
                R.drawable.icone_controle_qualidade,
                BuscaControleQualidadeActivity.class);
        funcionalidadesP.put(funcionalidadeCQ.getIdFuncionalidade(), funcionalidadeCQ);

        Funcionalidade funcionalidadeApontamento = new Funcionalidade(19,
                "Apontamento de Serviços",
                R.drawable.icone_apontamento_servicos,
                BuscarValorizacaoActivity.class);
        funcionalidadesP.put(funcionalidadeApontamento.getIdFuncionalidade(), funcionalidadeApontamento);

        return funcionalidadesP;
    }

    /**
     * Returns an empty map, so the management grid can never have enabled items and is hidden
     * after any branch selection.
     */
    public Map<Integer, Funcionalidade> criarMapaDeFuncionalidadesGerencial() throws Exception {
        Map<Integer, Funcionalidade> funcionalidades = new HashMap<Integer, Funcionalidade>();

        return funcionalidades;
    }

    /**
     * Calls the Activity's requestPermissions(String[], int) overload, not itself, with external
     * storage read and write and camera.
     */
    private void requestPermissions() {
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        requestPermissions(permissions, REQUEST_PERMISSIONS_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stays false when the request code differs or the arrays are empty, so only a real denial
        // shows the dialog.
        Boolean negado = false;
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // One denied permission out of three is enough to set the flag.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    negado = true;
                }
            }
        }
        if (negado) {
            // Confirming this dialog finishes the activity, so the user cannot keep using the
            // dashboard with denied permissions.
            DialogHelper.showOkDialog(getFragmentManager(), "Atenção", "As permissões são necessárias para correto funcionamento do app.\r\n" +
                    "Negar as permissões causará erros.", new BaseOnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    DashboardActivity.this.finish();
                }
            });
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds all three grids for the selected branch. The same copied id list is passed to each
     * adapter, and setHabilitados sorts that copy, not the branch's own list.
     */
    private void atualizarListaFuncionalidades(Filial filial) {
        try {
            List<Integer> habilitados = new ArrayList<Integer>();
            habilitados.addAll(filial.getFuncionalidades());
            // The vehicles grid ignores the hidden-feature list, so any enabled id that exists in
            // its map is shown.
            dashboardGridAdapterVeiculos.setHabilitados(habilitados, false, false);
            dashboardGridAdapterVeiculos.notifyDataSetChanged();

            // A null bandeira or tipo revenda throws here and is handled by the catch below,
            // leaving the after-sales and management grids unchanged.
            boolean temRomaneioSaida = filial.getBandeira().equals("MBB") && filial.getTipoRevenda().equals("C");
            // The after-sales grid applies the hidden list, and temRomaneioSaida decides whether
            // hidden ids that the branch enables are shown.
            dashboardGridAdapterPosVendas.setHabilitados(habilitados, true, temRomaneioSaida);
            dashboardGridAdapterPosVendas.notifyDataSetChanged();

            dashboardGridAdapterGerencial.setHabilitados(habilitados, false, false);
            dashboardGridAdapterGerencial.notifyDataSetChanged();


            // A section with no enabled tiles hides both its grid and its title, and a later
            // branch with tiles shows them again.
            if (dashboardGridAdapterPosVendas.getHabilitados().isEmpty()) {
                gvFuncionalidadesPosVendas.setVisibility(View.GONE);
                tvFuncionalidadesPosVendas.setVisibility(View.GONE);
            } else {
                gvFuncionalidadesPosVendas.setVisibility(View.VISIBLE);
                tvFuncionalidadesPosVendas.setVisibility(View.VISIBLE);
            }

            if (dashboardGridAdapterGerencial.getHabilitados().isEmpty()) {
                gvFuncionalidadesGerencial.setVisibility(View.GONE);
                tvFuncionalidadesGerencial.setVisibility(View.GONE);
            } else {
                gvFuncionalidadesGerencial.setVisibility(View.VISIBLE);
                tvFuncionalidadesGerencial.setVisibility(View.VISIBLE);
            }

            if (dashboardGridAdapterVeiculos.getHabilitados().isEmpty()) {
                gvFuncionalidadesVeiculos.setVisibility(View.GONE);
                tvFuncionalidadesVeiculos.setVisibility(View.GONE);
            } else {
                gvFuncionalidadesVeiculos.setVisibility(View.VISIBLE);
                tvFuncionalidadesVeiculos.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_dashboard, menu);
        menuItem = menu.findItem(R.id.notificacoes_actbar);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Runs each time the menu is prepared, so the notification item reflects the database
            // whenever the menu is shown.
            NotificacaoController.carregarNotificacoes(ldmApp.getDatabaseManager(), menuItem);
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.configuracoes_actbar:
                // Opens the configured settings class and records this class as the caller so the
                // settings screen knows where it came from.
                ActionBarManager.config(ldmApp.getConfigClass(), this, false);
                ConfiguracaoActivity.setChamador(this.getClass().getName());
                break;

            case R.id.notificacoes_actbar:
                try {
                    // Marks all notifications as read through the same menu item that shows them.
                    NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
                } catch (JSONException je) {
                    ErrorHandler.handle(getFragmentManager(), je);
                }
                break;

            case R.id.ajuda_actbar:
                ActionBarManager.help(getFragmentManager(), "Clique no ícone da aplicação desejada para acessar a mesma.");
                break;

            case R.id.atualiza_actbar:
                atualizaApk(true);
                break;

            case R.id.sair_actbar:
                // Leaves through the app's login class, unlike the back button, which keeps the
                // login active.
                ActionBarManager.exit(ldmApp.getLoginClass(), this);
                break;
            default:
                break;
        }
        // True for every item, unknown ids included, so the selection is always treated as handled
        // here.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it asks first, and only a confirm goes to sair.
        DialogHelper.showConfirmDialog(getFragmentManager(), "Sair do Linx DMS Mobile",
                "Deseja sair da aplicação? (Você continuará com o login ativo)",
                new SairListener(), null);
    }

    private class SairListener extends BaseOnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            sair();
        }
    }

    /**
     * Starts the home screen instead of finishing, so this activity and the stored login stay in
     * place.
     */
    public void sair() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * usuarioIniciou is true only for the menu action; the callback shows a dialog only when the
     * updater returns non-null text, and returns null as the callback's result.
     */
    private void atualizaApk(boolean usuarioIniciou) {
        appUpdater.update(usuarioIniciou, texto -> {
            if(texto != null){
                DialogHelper.showOkDialog(getFragmentManager(), "Atualização", texto, null);
            }
            return null;
        });

    }
}
