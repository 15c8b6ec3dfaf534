/*
 * Drives the login screen under Robolectric: each test types credentials into the form, clicks the
 * enter button, then checks what the activity started, finished or showed. The first test follows
 * the started intent into the dashboard and inspects the user name and the tiles each grid adapter
 * enables, waiting for them because they fill after the screen is built. The last test writes the
 * stored "efetuarLogin" operation record directly through the database manager, to show that auto
 * login starts the dashboard only while that record's validity date lies in the future.
 */
package com.example.hondamobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.hondamobile.R;
import com.example.hondamobile.TestSupport;
import com.example.hondamobile.dashboard.DashboardActivity;
import com.example.hondamobile.dashboard.DashboardGridAdapter;
import com.example.hondamobile.geral.HondaMobileApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Date;

import linx.lib.db.DatabaseManager;
import linx.lib.model.general.ValidadeOperacao;
import linx.lib.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, calling TestSupport.pointAt on the application context ahead of any
     * activity being built.
     */
    @Before
    public void pointAtStandIn() {
        TestSupport.pointAt(ctx);
    }

    /**
     * Builds and fully sets up a fresh LoginActivity, fills the user and password fields and
     * clicks enter; it returns at once, so callers must wait for whatever the click triggers.
     */
    private LoginActivity entrar(String usuario, String senha) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.et_senha)).setText(senha);
        login.findViewById(R.id.bt_entrar).performClick();
        return login;
    }

    @Test
    public void loginOpensDashboardWithUserAndBranchTiles() {
        LoginActivity login = entrar("consultor", "honda123");
        // The click's outcome arrives later, so wait until the screen finishes before reading the
        // intent it started.
        TestSupport.waitFor(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", PreferenceHelper.getCodigoUsuarioLogado(ctx));

        // The dashboard is built from the very intent login started, so any extras login put on it
        // reach the dashboard.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        assertEquals("Carlos Consultor", ((TextView) dashboard.findViewById(R.id.tvUsuario)).getText().toString());
        DashboardGridAdapter posVendas = (DashboardGridAdapter) ((GridView) dashboard.findViewById(R.id.gvFuncionalidadesPosVendas)).getAdapter();
        // The grid's enabled list starts empty and fills later; waiting for it to be non-empty
        // avoids comparing too early.
        TestSupport.waitFor(() -> !posVendas.getHabilitados().isEmpty());
        assertEquals(Arrays.asList(2, 5, 7, 14), posVendas.getHabilitados());
        assertEquals(Arrays.asList(1), ((DashboardGridAdapter) ((GridView) dashboard.findViewById(R.id.gvFuncionalidadesVeiculos)).getAdapter()).getHabilitados());
    }

    @Test
    public void wrongPasswordIsRefusedWithMessage() {
        LoginActivity login = entrar("consultor", "errada");
        // The null check comes first so shadowOf is never called without a dialog; the wait ends
        // only when the message matches exactly.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Usuário ou senha inválidos.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A refused login must neither finish the screen nor start another activity.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void autoLoginReusesOnlyAStoredLoginStillValid() {
        // Logs in once so an "efetuarLogin" record exists, then clears the intents that login
        // started so later checks see only new ones.
        TestSupport.loginAs("consultor", "honda123", "01");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PreferenceHelper.setAutoLogin(ctx, true);
        DatabaseManager db = ((HondaMobileApp) ctx).getDatabaseManager();
        ValidadeOperacao vo = db.getValidadeOperacaoByOperacao("efetuarLogin");

        // Same data, but valid until one minute ago: the new login screen must stay open and start
        // nothing.
        db.updateValidadeOperacao(new ValidadeOperacao("efetuarLogin", "7", vo.getDados(), new Date(System.currentTimeMillis() - 60000), "01"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // Valid for one more minute: now setup alone, with no click, starts the dashboard.
        db.updateValidadeOperacao(new ValidadeOperacao("efetuarLogin", "7", vo.getDados(), new Date(System.currentTimeMillis() + 60000), "01"));
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
