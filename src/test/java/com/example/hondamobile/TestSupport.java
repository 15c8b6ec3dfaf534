package com.example.hondamobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.example.hondamobile.geral.HONDAMobile;
import com.example.hondamobile.geral.HondaMobileApp;
import com.example.hondamobile.login.LoginActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

import linx.lib.model.login.RespostaLogin;

import org.robolectric.Robolectric;

import standin.StandIn;

/**
 * Shared test helpers: the stand-in server (one per JVM), pointing the app's network settings at
 * it, and waiting for background work.
 */
public final class TestSupport {

    private static StandIn server;

    private TestSupport() {
    }

    public static synchronized StandIn server() {
        if (server == null) {
            server = StandIn.start(0);
        }
        return server;
    }

    /** net_ip 127.0.0.1, net_port the server's port, plain http, no FQDN. */
    public static void pointAt(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("net_ip", "127.0.0.1")
                .putString("net_port", String.valueOf(server().port()))
                .putBoolean("net_https", false)
                .putBoolean("net_enable_fqdn", false)
                .commit();
    }

    /** net_port a closed port of this machine, so the app's requests fail. */
    public static void pointAtClosedPort(Context context) throws IOException {
        try (ServerSocket fechada = new ServerSocket(0)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("net_port", String.valueOf(fechada.getLocalPort())).commit();
        }
    }

    /** Whether linx.lib's DialogHelper progress dialog is shown on the screen. */
    public static boolean comProgresso(Activity tela) {
        return tela.getFragmentManager().findFragmentByTag("linx.lib.dialog.progresso") != null;
    }

    /** Idles the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("condition not met within 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the leaving step, idles 1.5 s, and returns what reached RxJava's error handler meanwhile. */
    public static List<Throwable> errosAoSair(Runnable sair) {
        List<Throwable> erros = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(erros::add);
        try {
            sair.run();
            long fim = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > fim || !erros.isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
        return erros;
    }

    /**
     * Logs in through the login screen against the stand-in, then makes the branch with the given
     * code the selected one (HONDAMobile.FilialOnline and PosicaoSpinnerFilial).
     */
    public static void loginAs(String user, String password, String codigoFilial) {
        HondaMobileApp app = (HondaMobileApp) RuntimeEnvironment.getApplication();
        pointAt(app);
        HONDAMobile.FilialOnline = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_usuario)).setText(user);
        ((EditText) login.findViewById(R.id.et_senha)).setText(password);
        login.findViewById(R.id.bt_entrar).performClick();
        waitFor(() -> HONDAMobile.FilialOnline != null);
        try {
            RespostaLogin resposta = new RespostaLogin(app.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin").getDados());
            for (int i = 0; i < resposta.getFiliais().size(); i++) {
                if (resposta.getFiliais().get(i).getCodigoFilial().equals(codigoFilial)) {
                    HONDAMobile.FilialOnline = resposta.getFiliais().get(i);
                    HONDAMobile.PosicaoSpinnerFilial = i;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
