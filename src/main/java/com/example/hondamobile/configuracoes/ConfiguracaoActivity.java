/*
 * Builds the app's settings screen as a PreferenceActivity whose headers come from an XML
 * resource, with three nested fragments for network, about and advanced settings. The activity's
 * onCreate stores the application context and fragment manager in static fields, and the static
 * fragments read them for dialogs, preferences and the app class, so the activity must be created
 * before any fragment uses them. On leaving, the activity copies the monitor_sql and report_log
 * checkboxes into AppPreferences, may fetch a monitor sequence id, and refuses to close while the
 * FQDN check fails. The network fragment validates and remaps connection fields, and the advanced
 * fragment pairs the device by PIN and forces a local database rebuild.
 */
package com.example.hondamobile.configuracoes;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.Toast;

import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.api.Api;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.api.ApiLinxDMSDemo;
import br.linx.dmscore.model.configuracao.PareamentoParametros;
import br.linx.dmscore.repository.configuracao.ConfiguracaoRepository;
import br.linx.dmscore.repository.monitorsql.MonitorsqlRepository;
import br.linx.dmscore.repositoryImp.configuracao.ConfiguracaoRepositoryImp;
import br.linx.dmscore.repositoryImp.monitorsql.MonitorsqlRepositoryImpl;
import br.linx.dmscore.service.configuracao.ConfiguracaoService;
import br.linx.dmscore.service.monitorsql.MonitorsqlService;
import br.linx.dmscore.updater.AppUpdater;
import br.linx.dmscore.util.DMSDialogHelper;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.extensions.LoginPrefUtil;

import com.example.hondamobile.R;
import com.example.hondamobile.geral.HondaMobileApp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import linx.lib.model.configuracao.Set;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.AdequacoesWSJava;
import linx.lib.util.net.HttpRequest;
import linx.lib.util.net.NetworkHelper;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.apache.commons.lang3.StringUtils;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The static fields below are the only link between the activity and its nested fragments, because
 * static nested classes have no outer instance.
 */
public class ConfiguracaoActivity extends PreferenceActivity {

    /**
     * Holds the application context; the sync task later casts it to the app class to call
     * createDatabase and getLoginClass.
     */
    private static Context context;
    /**
     * Most DialogHelper calls in the fragments pass this manager, so their dialogs attach to the
     * activity rather than to the fragment.
     */
    private static FragmentManager fragManager;
    /**
     * Set from outside through setChamador; both desabilitarCamposConexao methods call endsWith on
     * it to decide whether connection fields stay editable.
     */
    private static String chamador;

    /**
     * Holds the monitor request subscription so onDestroy can dispose it.
     */
    CompositeDisposable compositeDisposable;
    /**
     * Stays null when initServices hits IllegalArgumentException; onBackPressed checks for null
     * before using it.
     */
    private MonitorsqlRepository monitorsqlRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //noinspection deprecation
        fragManager = getFragmentManager();
        context = getApplicationContext();

        compositeDisposable = new CompositeDisposable();
        // Runs after context is set, since the service set-up reads the base URL from stored
        // preferences.
        initServices();
    }

    /**
     * Builds the API client from the stored base URL and wraps its MonitorsqlService in the
     * repository; if construction throws IllegalArgumentException, a network-configuration dialog
     * is shown and the repository is left null.
     */
    private void initServices() {
        try {
            Api api = new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true);

            if (PreferenceHelper.isViewDemo(getApplicationContext())) {
                // In demo view the real client is replaced, so createService below is called on
                // the demo client instead.
                api = new ApiLinxDMSDemo(PreferenceHelper.getBaseUrl(this), "/LinxDms/", getApplicationContext(), true);
            }

            monitorsqlRepository = new MonitorsqlRepositoryImpl(api.createService(MonitorsqlService.class));
        } catch (IllegalArgumentException ex) {
            DialogHelper.showOkDialog(fragManager, getString(R.string.erro_cfg_rede), getString(R.string.msg_erro_cfg_rede), null);
        }
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        // Each header in this resource names a fragment class, which must pass isValidFragment
        // before the fragment is shown.
        loadHeadersFromResource(R.xml.preference_headers, target);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it gets the same preference copying
        // and FQDN check as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Copied on every exit attempt, reading the checkbox key monitor_sql from the default
        // preferences with false when unset.
        AppPreferences.setMonitor_sql(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("monitor_sql", false));
        if (Boolean.TRUE.equals(AppPreferences.getMonitor_sql())) {
            // The id is requested only once: skipped if the repository could not be built or an id
            // is already stored, and only when a logged-in user code exists, since
            // obterIdSeqMonitorSql parses that code as an int.
            if (monitorsqlRepository != null && AppPreferences.getId_seq_monitor_sql() == null) {
                if (StringUtils.isNotEmpty(PreferenceHelper.getCodigoUsuarioLogado(context))) {
                    obterIdSeqMonitorSql();
                }
            }
        }

        AppPreferences.setReport_log(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("report_log", false));
        // While fqdnIsNotOk holds, a toast explains how to enable the external address and the
        // screen stays open; otherwise super closes it. The message fills msg_endreco_ext with two
        // other string resources through String.format.
        if (PreferenceHelper.fqdnIsNotOk(context)) {
            String msg = String.format(getString(R.string.msg_endreco_ext), getString(R.string.habilitar_endereco_ext), getString(R.string.conexao_rede));
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requests the monitor sequence id for the logged-in user code on the io scheduler and stores
     * the result in AppPreferences on the main thread; the disposable goes into the activity's
     * composite.
     */
    private void obterIdSeqMonitorSql() {

        compositeDisposable.add(
                monitorsqlRepository
                        .monitorSql(Integer.parseInt(PreferenceHelper.getCodigoUsuarioLogado(context)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                                    AppPreferences.setId_seq_monitor_sql(s);
                                },
                                e -> {
                                    // Rx hands over a Throwable while ErrorHandler.handle takes an
                                    // Exception, so anything that is not an Exception is wrapped
                                    // first.
                                    if (e instanceof Exception) {
                                        ErrorHandler.handle(getFragmentManager(), ((Exception) e));
                                    } else {
                                        ErrorHandler.handle(getFragmentManager(), new Exception(e));
                                    }
                                })
        );
    }

    public static String getChamador() {
        return chamador;
    }

    public static void setChamador(String chamador) {
        ConfiguracaoActivity.chamador = chamador;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only these class names may be loaded as header fragments; a header naming any other
        // class is refused.
        return PreferenceHelper.class.getName().equals(fragmentName)
                || AboutFragment.class.getName().equals(fragmentName)
                || NetworkFragment.class.getName().equals(fragmentName)
                || AdvancedFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the pending monitor request from delivering results after the activity
        // is destroyed.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Edits the server address (IP or FQDN), port and HTTPS flag, validates each change, keeps
     * summaries in step with stored values and offers a connection test.
     */
    public static class NetworkFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        private EditTextPreference etNetIp;
        private EditTextPreference etNetFqdn;
        private EditTextPreference etNetPort;
        private CheckBoxPreference cbHttps;
        private PreferenceCategory pcPropriedadesConexao;
        private ListPreference listDms;
        private Preference pfTestarConexao;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Defaults are written before inflating, so the summary getters below read real values
            // on first use.
            PreferenceHelper.setNetworkDefaultValues(getActivity(), R.xml.network_preference);
            addPreferencesFromResource(R.xml.network_preference);

            etNetIp = (EditTextPreference) findPreference(linx.lib.model.configuracao.Set.NET_IP.key());
            etNetIp.setSummary(PreferenceHelper.getNetIp(getActivity()));
            // On an invalid IP the callback shows a confirm dialog; it uses etNetFqdn's context,
            // which is assigned further down but is set by the time a change can fire.
            etNetIp.setOnPreferenceChangeListener(LoginPrefUtil.ipChangeListener(() -> {
                DMSDialogHelper.showConfirmDialog(etNetFqdn.getContext(), context.getString(R.string.address_ip_invalid), "Aten\u00e7\u00e3o!");
                return null;
            }));

            etNetFqdn = (EditTextPreference) findPreference(linx.lib.model.configuracao.Set.NET_FQDN.key());
            etNetFqdn.setSummary(PreferenceHelper.getNetFqdn(getActivity()));
            etNetFqdn.setOnPreferenceChangeListener(LoginPrefUtil.fqdnChangeListener());

            etNetPort = (EditTextPreference) findPreference(linx.lib.model.configuracao.Set.NET_PORT.key());
            etNetPort.setSummary(PreferenceHelper.getNetPort(getActivity()));
            // Accepts a trimmed integer from 1 to 65535; for example "8080" passes, while "0",
            // "70000" or "abc" show the invalid-port dialog and return false, which keeps the old
            // value.
            etNetPort.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        int value = Integer.parseInt(((String) newValue).trim());
                        if (value > 0 && value <= 65535) {
                            return true;
                        } else {
                            DialogHelper.showOkDialog(fragManager, "Atenção!", "Número de Porta inválido.", null);
                            return false;
                        }
                    } catch (NumberFormatException e) {
                        DialogHelper.showOkDialog(fragManager, "Atenção!", "Número de Porta inválido.", null);
                        return false;
                    }
                }
            });

            cbHttps = (CheckBoxPreference) findPreference(linx.lib.model.configuracao.Set.NET_HTTPS.key());
            // Switching HTTPS on maps port 80 to Set.PORTA_443's key and 8080 to Set.PORTA_8443's;
            // switching it off maps 443 to PORTA_80 and 8443 to PORTA_8080. Any other port, or an
            // empty stored port, is left alone, and the toggle itself is always accepted.
            cbHttps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String portaStr = PreferenceHelper.getNetPort(getActivity()).trim();
                    if (!portaStr.isEmpty()) {
                        if (((boolean) newValue)) {
                            String novaPorta = definirPortaHttps(Integer.valueOf(portaStr));
                            if (novaPorta != null) {
                                etNetPort.setText(novaPorta);
                                // The summary is reread from storage after setText writes the new
                                // port.
                                etNetPort.setSummary(PreferenceHelper.getNetPort(getActivity()));
                            }
                        } else {
                            String novaPorta = definirPortaHttp(Integer.valueOf(portaStr));
                            if (novaPorta != null) {
                                etNetPort.setText(novaPorta);
                                etNetPort.setSummary(PreferenceHelper.getNetPort(getActivity()));
                            }
                        }
                    }
                    return true;
                }
            });

            // Define um valor padrão para o DMS
            PreferenceHelper.setDevDms(getActivity(), linx.lib.model.configuracao.Set.DMS_APOLLO.key());

            pfTestarConexao = findPreference(linx.lib.model.configuracao.Set.NET_TEST.key());
            // In demo view this shows a fixed success message. Otherwise an empty DMS setting is
            // recorded through setaLDMException, shown as an error, and the click returns false;
            // with a DMS set, the adaptations are applied before the server connection check runs.
            pfTestarConexao.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (PreferenceHelper.isViewDemo(context)) {
                        DialogHelper.showOkDialog(fragManager, null, "[DEMO] - OK: Conexão realizada com sucesso.", null);
                    } else {
                        if (PreferenceHelper.getDevDms(getActivity()).isEmpty()) {
                            IOException e = new IOException("DMS não informado. Informar em Configurações.");
                            HttpRequest.setaLDMException(context, e);
                            ErrorHandler.handleOk(fragManager, e);
                            return false;
                        }
                        AdequacoesWSJava.setaAdequacoesAndroid(getActivity());

                        NetworkHelper.checkServerConnection(fragManager, context, linx.lib.util.net.Service.LINX_DMS_MOBILE);
                    }
                    return true;
                }
            });


            // Only one address field stays on screen: the IP field is removed when FQDN is
            // enabled, the FQDN field otherwise.
            pcPropriedadesConexao = (PreferenceCategory) findPreference(linx.lib.model.configuracao.Set.PROP_CONN.key());
            if (PreferenceHelper.isEnableFqdn(getActivity())) {
                pcPropriedadesConexao.removePreference(etNetIp);
            } else {
                pcPropriedadesConexao.removePreference(etNetFqdn);
            }

            // Runs last because it needs the IP, port and HTTPS preferences already looked up.
            desabilitarCamposConexao();
        }

        private void desabilitarCamposConexao() {
            boolean isNetEditable = getActivity().getIntent().getBooleanExtra("is_net_editable", false);
            // IP, port and HTTPS are locked unless the launching intent has is_net_editable set to
            // true or the caller name ends with LoginActivity; the FQDN field is not touched here.
            if (!isNetEditable && !getChamador().endsWith("LoginActivity")) {
                etNetIp.setEnabled(false);
                etNetIp.setSelectable(false);
                etNetPort.setEnabled(false);
                etNetPort.setSelectable(false);
                cbHttps.setSelectable(false);
                cbHttps.setEnabled(false);
            }
        }

        /**
         * Returns the plain-HTTP port key for the two HTTPS ports it knows, or null so the caller
         * leaves the port unchanged.
         */
        private String definirPortaHttp(Integer porta) {
            switch (porta) {
                case 443:
                    return linx.lib.model.configuracao.Set.PORTA_80.key();
                case 8443:
                    return linx.lib.model.configuracao.Set.PORTA_8080.key();
                default:
                    return null;
            }
        }

        /**
         * Returns the HTTPS port key for ports 80 and 8080, or null for any other port.
         */
        private String definirPortaHttps(Integer porta) {
            switch (porta) {
                case 80:
                    return linx.lib.model.configuracao.Set.PORTA_443.key();
                case 8080:
                    return linx.lib.model.configuracao.Set.PORTA_8443.key();
                default:
                    return null;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // The listener is registered only while the fragment is resumed and removed again in
            // onPause.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any text preference on this screen gets its new text as summary; keys with no
            // preference here give null, which fails the instanceof test, so nothing happens.
            Preference connectionPref = findPreference(key);
            if (connectionPref instanceof EditTextPreference) {
                EditTextPreference editTextPref = (EditTextPreference) connectionPref;
                connectionPref.setSummary(editTextPref.getText());
            }
        }
    }

    /**
     * Shows the app's build, hash and release date as read-only summaries.
     */
    public static class AboutFragment extends PreferenceFragment {

        private EditTextPreference etAppVersion;
        private EditTextPreference etAppReleaseDate;
        private EditTextPreference etAppHash;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.about_preference);

            etAppVersion = (EditTextPreference) findPreference(Set.APP_VERSION.key());
            etAppReleaseDate = (EditTextPreference) findPreference(Set.APP_RELEASE_DATE.key());
            etAppHash = (EditTextPreference) findPreference(Set.APP_HASH.key());

            // All three summaries are derived by AppUpdater from this single info string.
            String appInfo = "20260324.1 ba95b16d41d8ba368bf1e80dc92507e5 dvi 24/03/2026";

            etAppVersion.setSummary(AppUpdater.getBuild(appInfo));
            etAppHash.setSummary(AppUpdater.getHash(appInfo));
            etAppReleaseDate.setSummary(AppUpdater.getDate(appInfo));
        }
    }

    /**
     * Handles device pairing by PIN, the report e-mail, forced data synchronisation and the FQDN
     * switch, and owns its own disposables and configuration repository.
     */
    public static class AdvancedFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        private EditTextPreference etDevPin;
        private EditTextPreference etReportEmail;
        private CheckBoxPreference cbEnableFqdn;
        private Preference pfSync;

        private CompositeDisposable compositeDisposable;
        private ConfiguracaoRepository configuracaoRepository;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Defaults are written before inflating, as in the network fragment.
            PreferenceHelper.setAdvancedDefaultValues(getContext(), R.xml.advanced_preference);
            addPreferencesFromResource(R.xml.advanced_preference);

            // Always builds the non-demo client; unlike initServices there is no demo swap here.
            configuracaoRepository = new ConfiguracaoRepositoryImp(new ApiLinxDMS(PreferenceHelper.getBaseUrl(getActivity()), "/LinxDms/", true).createService(ConfiguracaoService.class));
            compositeDisposable = new CompositeDisposable();

            etDevPin = (EditTextPreference) findPreference(linx.lib.model.configuracao.Set.DEV_PIN.key());
            // Pairs using the device's ANDROID_ID and the typed PIN; returning false means the PIN
            // is never saved as a preference.
            etDevPin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PareamentoParametros parametros = new PareamentoParametros(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID), (String) newValue);
                    parearDispositivo(parametros);
                    return false;
                }
            });

            pfSync = findPreference(linx.lib.model.configuracao.Set.BD_SYNC.key());
            // The confirm dialog offers Continuar, which rebuilds the database, and Cancelar,
            // which just closes it.
            pfSync.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String lineSeparator = System.getProperty("line.separator");
                    String msg = "Essa operação irá forçar a sincronização dos dados do Linx DMS Mobile."
                            + lineSeparator + "Toque em Continuar para realizar a operação.";
                    DialogHelper.showConfirmDialog(
                            fragManager,
                            "Atenção!",
                            msg,
                            new CreateDatabaseListener("Continuar"),
                            new DoNotCreateDatabaseListener("Cancelar"));
                    return true;
                }
            });

            etReportEmail = (EditTextPreference) findPreference(linx.lib.model.configuracao.Set.REPORT_EMAIL.key());
            // A placeholder summary is shown while the stored address still equals the key's
            // default value.
            if (PreferenceHelper.getReportEmail(getActivity()).equals(linx.lib.model.configuracao.Set.REPORT_EMAIL.defValue())) {
                etReportEmail.setSummary("Nenhum endereço de e-mail informado ainda");
            } else {
                etReportEmail.setSummary(PreferenceHelper.getReportEmail(getActivity()));
            }
            etReportEmail.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = ((String) newValue).trim();
                    // The value is trimmed only for the pattern check against
                    // Patterns.EMAIL_ADDRESS; a mismatch shows a dialog and returns false, so
                    // nothing is stored.
                    if (Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                        return true;
                    } else {
                        DialogHelper.showOkDialog(fragManager, "Atenção!", "Endereço de e-mail inválido.", null);
                        return false;
                    }
                }
            });

            cbEnableFqdn = (CheckBoxPreference) findPreference(linx.lib.model.configuracao.Set.NET_ENABLE_FQDN.key());

            // Locks the FQDN checkbox under the same caller and intent-extra rule used by the
            // network fragment.
            desabilitarCamposConexao();
        }

        /**
         * Shows a progress dialog, sends the pairing request on the io scheduler and handles the
         * outcome on the main thread, closing the progress dialog both on error and on completion.
         */
        private void parearDispositivo(PareamentoParametros parametros) {
            DialogHelper.showProgressDialog(getFragmentManager(), "Pareando dispositivo com listener...");
            compositeDisposable.add(
                    configuracaoRepository
                            .parearDispositivo(parametros)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(dispositivoPareado -> {
                                        DialogHelper.showOkDialog(fragManager, "Operação concluída", "Dispositivo pareado com sucesso!", null);
                                    },
                                    e -> {
                                        if (e instanceof HttpException) {
                                            Response response = ((HttpException) e).response();
                                            // For HTTP 412 (precondition failed) the server's
                                            // error body text is shown as the message; any other
                                            // HTTP code, and any non-HTTP error, is converted by
                                            // DMSErrorHandler.CheckErrorResponse.
                                            if (response.code() == HttpURLConnection.HTTP_PRECON_FAILED) {
                                                DialogHelper.showOkDialog(fragManager, "Atenção!", response.errorBody().string(), null);
                                            } else {
                                                ErrorHandler.handle(fragManager, DMSErrorHandler.CheckErrorResponse(e));
                                            }
                                        } else {
                                            ErrorHandler.handle(fragManager, DMSErrorHandler.CheckErrorResponse(e));
                                        }
                                        DialogHelper.dismissProgressDialog(fragManager);
                                    },
                                    () -> {
                                        DialogHelper.dismissProgressDialog(fragManager);
                                    })
            );
        }

        private void desabilitarCamposConexao() {
            boolean isNetEditable = getActivity().getIntent().getBooleanExtra("is_net_editable", false);
            // Same condition as in the network fragment, but here only the FQDN checkbox is
            // locked.
            if (!isNetEditable && !getChamador().endsWith("LoginActivity")) {
                cbEnableFqdn.setEnabled(false);
                cbEnableFqdn.setSelectable(false);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Same summary refresh as the network fragment, limited to this screen's text
            // preferences.
            Preference connectionPref = findPreference(key);
            if (connectionPref instanceof EditTextPreference) {
                EditTextPreference editTextPref = (EditTextPreference) connectionPref;
                connectionPref.setSummary(editTextPref.getText());
            }
        }

        /**
         * Positive button of the sync dialog; each tap starts a new CreateDatabaseTask.
         */
        private final class CreateDatabaseListener extends BaseOnClickListener {
            public CreateDatabaseListener(String value) {
                super(value);
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                new CreateDatabaseTask().execute();
            }

            final class CreateDatabaseTask extends AsyncTask<Void, Void, Boolean> {

                @Override
                protected void onPreExecute() {
                    // Runs on the main thread before the rebuild, so the progress dialog is up
                    // while doInBackground works.
                    DialogHelper.showProgressDialog(fragManager, "Aguarde. Processando...");
                }

                @Override
                protected Boolean doInBackground(Void... arg0) {
                    // Runs off the main thread; the stored application context is cast to the app
                    // class, and its createDatabase result decides the branch in onPostExecute.
                    return ((HondaMobileApp) context).createDatabase();
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    DialogHelper.dismissProgressDialog(fragManager);
                    // On success the progress dialog is closed, auto-login is switched off and the
                    // login screen is started.
                    if (result) {
                        DialogHelper.showOkDialog(fragManager, null, "Operação realizada com sucesso!", null);

                        // vai para a tela de login
                        HondaMobileApp app = (HondaMobileApp) context;
                        if (PreferenceHelper.isAutoLogin(context.getApplicationContext())) {
                            PreferenceHelper.setAutoLogin(context.getApplicationContext(), false);
                        }

                        Intent intent = new Intent(context.getApplicationContext(), app.getLoginClass());
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        // Report logging is turned off after the rebuild.
                        PreferenceHelper.setReportLog(context.getApplicationContext(), false);
                    } else {
                        ErrorHandler.handle(fragManager, new Exception("Erro ao forçar a sincronização dos dados locais."));
                    }
                }
            }
        }

        private final class DoNotCreateDatabaseListener extends BaseOnClickListener {
            public DoNotCreateDatabaseListener(String value) {
                super(value);
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Cancelling closes the dialog without starting any synchronisation.
                dialogInterface.cancel();
            }
        }

    }
}
