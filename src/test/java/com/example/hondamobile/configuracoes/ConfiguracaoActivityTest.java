/*
 * Robolectric tests open the settings activity the way a user does: from the login screen's or the
 * dashboard's menu, selecting one of three headers by list position and acting on that header's
 * PreferenceFragment. Helpers tap preferences, type into EditTextPreference dialogs and read the
 * latest AlertDialog's message, idling the main looper after each step so posted work has run. The
 * tests cover network field locking and validation, HTTPS port swaps, the connection test, about
 * values, device pairing, report email, forced sync and the checks made when leaving the screen.
 * Two tests hold async work back with a test scheduler or a paused executor so the screen can be
 * recreated first.
 */
package com.example.hondamobile.configuracoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.example.hondamobile.R;
import com.example.hondamobile.TestSupport;
import com.example.hondamobile.dashboard.DashboardActivity;
import com.example.hondamobile.geral.HondaMobileApp;
import com.example.hondamobile.login.LoginActivity;

import java.net.ServerSocket;

import br.linx.dmscore.AppPreferences;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import linx.lib.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoActivityTest {

    /**
     * Positions of the headers in the settings list, as passed to performItemClick.
     */
    private static final int REDE = 0, AVANCADAS = 1, SOBRE = 2;

    /**
     * Set by abrir for the last screen opened; controle lets a test recreate that screen and get
     * the new instance.
     */
    private ConfiguracaoActivity tela;
    private ActivityController<ConfiguracaoActivity> controle;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Settings from the login screen's menu (network fields editable). */
    private PreferenceFragment daLogin(int header) {
        TestSupport.pointAt(app());
        return abrir(Robolectric.buildActivity(LoginActivity.class).setup().get(), header);
    }

    /** Settings from the dashboard's menu, logged in as user 7 (network fields locked). */
    private PreferenceFragment doDashboard(int header) {
        TestSupport.loginAs("consultor", "honda123", "01");
        return abrir(Robolectric.buildActivity(DashboardActivity.class).setup().get(), header);
    }

    /** Taps the caller's settings item, then the header, and returns the header's fragment. */
    private PreferenceFragment abrir(Activity chamador, int header) {
        // The menu click can start other activities too, so intents are taken until the settings
        // one appears; if the queue runs out first, getComponent is called on null.
        shadowOf(chamador).clickMenuItem(R.id.configuracoes_actbar);
        Intent intent;
        do {
            intent = shadowOf(chamador).getNextStartedActivity();
        } while (!ConfiguracaoActivity.class.getName().equals(intent.getComponent().getClassName()));
        controle = Robolectric.buildActivity(ConfiguracaoActivity.class, intent).setup();
        tela = controle.get();
        // Clicking a header position shows that header's fragment, and idling lets the fragment
        // transaction finish before the search below.
        tela.getListView().performItemClick(null, header, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first PreferenceFragment found; the AssertionError means the header opened
        // none.
        for (Fragment f : tela.getFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragment) {
                return (PreferenceFragment) f;
            }
        }
        throw new AssertionError("no settings fragment");
    }

    private static void tocar(PreferenceFragment f, String key) {
        // Clicking with the screen runs the preference's own action, such as opening its dialog or
        // toggling a switch.
        f.findPreference(key).performClick(f.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back from the header's screen, then back from the header list. */
    private void sair() {
        // The first back leaves the header screen for the list; the second tries to leave the
        // activity, which is where the exit checks run.
        tela.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tela.onBackPressed();
    }

    /** Types into the preference's dialog and taps OK. */
    private static void digitar(PreferenceFragment f, String key, String texto) {
        tocar(f, key);
        EditTextPreference p = (EditTextPreference) f.findPreference(key);
        p.getEditText().setText(texto);
        ((AlertDialog) p.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK, a refused value leaves the stored setting unchanged, as the tests below check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String mensagem() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a framework AlertDialog yields a message; any other latest dialog, or none, gives
        // null.
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    private static void esperarMensagem(String texto) {
        // Prefix match, so any text after the expected start is ignored.
        TestSupport.waitFor(() -> mensagem() != null && mensagem().startsWith(texto));
    }

    @Test
    public void redeTravadaDoDashboardEIpOuFqdnPeloFlag() {
        PreferenceFragment rede = doDashboard(REDE);
        // From the dashboard with the FQDN flag off, only the IP field exists, and every network
        // field plus the FQDN switch is locked.
        assertNull(rede.findPreference("net_fqdn"));
        assertFalse(rede.findPreference("net_ip").isEnabled());
        assertFalse(rede.findPreference("net_port").isEnabled());
        assertFalse(rede.findPreference("net_https").isEnabled());
        assertFalse(doDashboard(AVANCADAS).findPreference("net_enable_fqdn").isEnabled());

        // Turning the flag on replaces the IP field with the FQDN field, whose summary shows the
        // stored name; opened from the login screen, the fields are editable.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("net_enable_fqdn", true).putString("net_fqdn", "dms.oficina.local").commit();
        rede = abrir(Robolectric.buildActivity(LoginActivity.class).setup().get(), REDE);
        assertNull(rede.findPreference("net_ip"));
        assertEquals("dms.oficina.local", rede.findPreference("net_fqdn").getSummary());
        assertTrue(rede.findPreference("net_port").isEnabled());
        // A name that differs only by an underscore is refused with a toast, and the stored FQDN
        // stays as it was.
        digitar(rede, "net_fqdn", "dms_oficina.local");
        assertEquals("dms.oficina.local", PreferenceHelper.getNetFqdn(app()));
        assertEquals("Endereço externo (FQDN) inválido.", ShadowToast.getTextOfLatestToast());
        assertTrue(daLogin(AVANCADAS).findPreference("net_enable_fqdn").isEnabled());
    }

    @Test
    public void enderecoEPortaValidados() {
        PreferenceFragment rede = daLogin(REDE);
        digitar(rede, "net_ip", "10.0.300.2");
        assertEquals("127.0.0.1", PreferenceHelper.getNetIp(app()));
        assertEquals(app().getString(R.string.address_ip_invalid), mensagem());
        digitar(rede, "net_ip", "10.0.0.2");
        assertEquals("10.0.0.2", rede.findPreference("net_ip").getSummary());

        String porta = PreferenceHelper.getNetPort(app());
        // 0, 65536 and non-digits are refused and the port stays as it was; 65535, the top of the
        // range, is accepted.
        for (String invalida : new String[]{"0", "65536", "abc"}) {
            // Resetting the dialogs makes mensagem read the dialog from this attempt and not the
            // previous one.
            ShadowDialog.reset();
            digitar(rede, "net_port", invalida);
            assertEquals("Número de Porta inválido.", mensagem());
            assertEquals(porta, PreferenceHelper.getNetPort(app()));
        }
        digitar(rede, "net_port", "65535");
        assertEquals("65535", PreferenceHelper.getNetPort(app()));
    }

    @Test
    public void httpsTrocaAsPortasPadrao() {
        PreferenceFragment rede = daLogin(REDE);
        // Each pair is an HTTP port and the port that turning HTTPS on gives it: 80 becomes 443,
        // 8080 becomes 8443, and any other port stays. Turning HTTPS off restores the first value.
        String[][] casos = {{"80", "443"}, {"8080", "8443"}, {"8081", "8081"}};
        for (String[] caso : casos) {
            digitar(rede, "net_port", caso[0]);
            tocar(rede, "net_https");
            assertEquals(caso[1], PreferenceHelper.getNetPort(app()));
            assertEquals(caso[1], ((EditTextPreference) rede.findPreference("net_port")).getText());
            tocar(rede, "net_https");
            assertEquals(caso[0], PreferenceHelper.getNetPort(app()));
        }
        // Spaces around the port are trimmed before the swap, so " 8080 " still becomes 8443.
        digitar(rede, "net_port", " 8080 ");
        tocar(rede, "net_https");
        assertEquals("8443", PreferenceHelper.getNetPort(app()));
    }

    @Test
    public void testeDeConexaoComEsemServidor() throws Exception {
        PreferenceFragment rede = daLogin(REDE);
        // The first test reaches the fake server that the settings point at.
        tocar(rede, "net_test");
        esperarMensagem("OK: Conexão realizada com sucesso.");

        int fechada;
        // Port 0 asks the system for a free port, and closing the socket leaves nothing in this
        // test listening there, so the second connection test fails.
        try (ServerSocket s = new ServerSocket(0)) {
            fechada = s.getLocalPort();
        }
        digitar(rede, "net_port", String.valueOf(fechada));
        tocar(rede, "net_test");
        esperarMensagem("Falha na conexão com o servidor");
    }

    @Test
    public void sobreMostraBuildHashEData() {
        PreferenceFragment sobre = daLogin(SOBRE);
        // The summaries must equal the build's fixed version, hash and release values.
        assertEquals("20260324.1", sobre.findPreference("app_version").getSummary());
        assertEquals("ba95b16d41d8ba368bf1e80dc92507e5", sobre.findPreference("app_hash").getSummary());
        assertEquals("24/03/2026", sobre.findPreference("app_release_date").getSummary());
    }

    @Test
    public void pareamentoComPinErradoECerto() {
        // A fixed ANDROID_ID lets the test find the server's device record by it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        PreferenceFragment avancadas = daLogin(AVANCADAS);
        digitar(avancadas, "dev_pin", "1111");
        esperarMensagem("PIN de pareamento inválido.");
        assertNull(TestSupport.server().store().find("dispositivos", "AndroidId", "a1b2c3d4"));

        // The right PIN registers the device under that id, and the typed PIN is not kept in
        // preferences.
        digitar(avancadas, "dev_pin", "2468");
        esperarMensagem("Dispositivo pareado com sucesso!");
        assertNotNull(TestSupport.server().store().find("dispositivos", "AndroidId", "a1b2c3d4"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("dev_pin"));
    }

    @Test
    public void emailDoRelatorioValidado() {
        PreferenceFragment avancadas = daLogin(AVANCADAS);
        Preference email = avancadas.findPreference("report_email");
        // With no address stored the summary shows a placeholder; an address with no domain is
        // refused and the stored value stays empty.
        assertEquals("Nenhum endereço de e-mail informado ainda", email.getSummary());
        digitar(avancadas, "report_email", "oficina@");
        assertEquals("Endereço de e-mail inválido.", mensagem());
        assertEquals("", PreferenceHelper.getReportEmail(app()));
        digitar(avancadas, "report_email", "oficina@honda.com.br");
        assertEquals("oficina@honda.com.br", email.getSummary());
    }

    @Test
    public void sincronizacaoForcadaRecriaBaseEVoltaAoLogin() {
        PreferenceFragment avancadas = doDashboard(AVANCADAS);
        HondaMobileApp app = (HondaMobileApp) tela.getApplication();
        // Both flags start true so that the sync's clearing of them can be seen.
        PreferenceHelper.setAutoLogin(app, true);
        PreferenceHelper.setReportLog(app, true);
        tocar(avancadas, "bd_sync");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the login's dashboard intent and the dashboard's permission request (no component) may
        // still be queued under it: take intents until the login screen's
        Intent login;
        do {
            TestSupport.waitFor(() -> shadowOf(tela).peekNextStartedActivity() != null);
            login = shadowOf(tela).getNextStartedActivity();
        } while (!new ComponentName(app, LoginActivity.class).equals(login.getComponent()));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen starts in a new task, the cached login operation is gone and auto-login
        // is off.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(app.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin"));
        assertFalse(PreferenceHelper.isAutoLogin(app));
        // getBoolean with default true returns false only when report_log is stored as false, so
        // the key was written and not just removed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("report_log", true));
    }

    /** The pairing and the sync wait until the screen has been rotated. */
    @Test
    public void avancadasGiradasComPareamentoOuSincronizacaoPendente() {
        // The test scheduler holds the pairing request until triggerActions, which runs it only
        // after recreate, as a rotation would.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        digitar(daLogin(AVANCADAS), "dev_pin", "1111");
        controle.recreate();
        io.triggerActions();
        // The reset restores RxJava's normal schedulers for the rest of the test.
        RxJavaPlugins.reset();
        // The pairing result still reaches the recreated screen, and no progress indicator is left
        // on it.
        esperarMensagem("PIN de pareamento inválido.");
        assertFalse(TestSupport.comProgresso(controle.get()));

        PreferenceFragment avancadas = doDashboard(AVANCADAS);
        // The paused executor holds the sync AsyncTask until runAll, which again comes after the
        // recreate.
        PausedExecutorService fila = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fila);
        tocar(avancadas, "bd_sync");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controle.recreate();
        fila.runAll();
        // Each poll takes one intent and succeeds only on a login one, so intents queued ahead of
        // it are dropped.
        TestSupport.waitFor(() -> {
            Intent i = shadowOf(tela).getNextStartedActivity();
            return i != null && new ComponentName(app(), LoginActivity.class).equals(i.getComponent());
        });
    }

    @Test
    public void sairComMonitorLigadoBuscaEGuardaId() {
        // Clearing the stored id means the wait below only passes once leaving the screen has
        // fetched it.
        AppPreferences.setId_seq_monitor_sql(null);
        PreferenceFragment avancadas = doDashboard(AVANCADAS);
        tocar(avancadas, "monitor_sql");
        sair();
        TestSupport.waitFor(() -> AppPreferences.getId_seq_monitor_sql() != null);
        // The test expects id 501 from the server; the monitor flag stays on and the screen
        // finishes.
        assertEquals(Integer.valueOf(501), AppPreferences.getId_seq_monitor_sql());
        assertTrue(AppPreferences.getMonitor_sql());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void sairRecusadoComFqdnInaceitavel() {
        PreferenceFragment avancadas = daLogin(AVANCADAS);
        // Enabling FQDN with no name stored makes the exit check refuse to leave, with a toast
        // naming the switch and the network header.
        tocar(avancadas, "net_enable_fqdn");
        sair();
        assertFalse(tela.isFinishing());
        assertEquals(app().getString(R.string.msg_endreco_ext, app().getString(R.string.habilitar_endereco_ext),
                app().getString(R.string.conexao_rede)), ShadowToast.getTextOfLatestToast());

        // Once a name is stored, the same exit succeeds.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("net_fqdn", "dms.oficina.local").commit();
        sair();
        assertTrue(tela.isFinishing());
    }
}
