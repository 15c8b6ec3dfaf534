/*
 * Robolectric tests of the dashboard cover four things: how the grid adapter filters enabled
 * function ids, the branch spinner, the error dialogs shown when the stored login record is
 * missing or incomplete, and what tiles, menu items and back do. Most tests log in through
 * TestSupport, build the activity, and wait with TestSupport.waitFor until the asynchronous
 * loading shows up in the adapter or in a dialog. The cached login is read back from the app's
 * database manager under the efetuarLogin operation.
 */
package com.example.hondamobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.example.hondamobile.R;
import com.example.hondamobile.TestSupport;
import com.example.hondamobile.geral.HONDAMobile;
import com.example.hondamobile.geral.HondaMobileApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.example.hondamobile.login.LoginActivity;
import com.example.hondamobile.romaneio.BuscarRomaneioActivity;
import com.example.hondamobile.valorizacaoOS.BuscarValorizacaoActivity;

import linx.lib.model.general.Funcionalidade;
import linx.lib.model.general.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void restrictedTilesOnlyOnMbbDealerTypeC() {
        // The map holds only ids 2, 15, 16, 18 and 19, so 7 has no function.
        Map<Integer, Funcionalidade> mapa = new HashMap<>();
        for (int id : new int[]{2, 15, 16, 18, 19})
            mapa.put(id, new Funcionalidade(id, "f" + id, R.drawable.click, DashboardActivity.class));
        DashboardGridAdapter adapter = new DashboardGridAdapter(RuntimeEnvironment.getApplication(), mapa);

        // The input repeats 2 and contains the unknown 7. With the third argument false only 2
        // remains; with true the result is every known id in ascending order, with the repeat and
        // 7 dropped.
        adapter.setHabilitados(new ArrayList<>(Arrays.asList(19, 2, 16, 7, 15, 18, 2)), true, false);
        assertEquals(Arrays.asList(2), adapter.getHabilitados());
        adapter.setHabilitados(new ArrayList<>(Arrays.asList(19, 2, 16, 7, 15, 18, 2)), true, true);
        assertEquals(Arrays.asList(2, 15, 16, 18, 19), adapter.getHabilitados());
    }

    @Test
    public void switchingBranchRefiltersTilesAndSavesLogin() throws Exception {
        TestSupport.loginAs("consultor", "honda123", "01");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        GridView posVendas = dashboard.findViewById(R.id.gvFuncionalidadesPosVendas);
        TestSupport.waitFor(() -> !((DashboardGridAdapter) posVendas.getAdapter()).getHabilitados().isEmpty());

        ((Spinner) dashboard.findViewById(R.id.sFiliais)).setSelection(1);
        TestSupport.waitFor(() -> "02".equals(HONDAMobile.FilialOnline.getCodigoFilial()));
        // Branch 02 enables eight tiles, listed in ascending id order.
        assertEquals(Arrays.asList(2, 5, 7, 14, 15, 16, 18, 19), ((DashboardGridAdapter) posVendas.getAdapter()).getHabilitados());
        ValidadeOperacao vo = ((HondaMobileApp) dashboard.getApplication()).getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        // The saved login now names 02 as its default branch.
        assertEquals("02", new RespostaLogin(vo.getDados()).getFilialPadrao().getCodigoFilial());
        // Its expiry must lie more than 9 days ahead: 9 × 24 × 3600 × 1000 = 777,600,000 ms past
        // now.
        assertTrue(vo.getValidade().getTime() > System.currentTimeMillis() + 9L * 24 * 3600 * 1000);
    }

    @Test
    public void missingOrUnreadableLoginRecordShowsErrorInsteadOfCrashing() throws Exception {
        // No login record exists yet, so loading ends in a database read error dialog rather than
        // a crash.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Erro na leitura do banco de dados", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((HondaMobileApp) RuntimeEnvironment.getApplication()).getDatabaseManager().updateValidadeOperacao(
                new ValidadeOperacao("efetuarLogin", "1", new JSONObject("{\"Usuario\":1}"), new Date(), "01"));
        // A record holding only Usuario cannot be read as a full login, and the error dialog's
        // text mentions that field.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        TestSupport.waitFor(() -> Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Usuario"));
    }

    @Test
    public void tilesMenuItemsAndBackDoWhatTheirCodeSays() {
        TestSupport.loginAs("consultor", "honda123", "02");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowActivity tela = Shadows.shadowOf(dashboard);
        // Discards the intent already started during startup, so later reads see only the intents
        // from the clicks.
        tela.getNextStartedActivity();
        GridView posVendas = dashboard.findViewById(R.id.gvFuncionalidadesPosVendas);
        TestSupport.waitFor(() -> posVendas.getAdapter().getCount() == 8);

        // Tile 4 opens the valuation search with FichaComplementar as its target; tile 5 opens the
        // romaneio search.
        posVendas.performItemClick(posVendas.getChildAt(4), 4, 0);
        Intent ficha = tela.getNextStartedActivity();
        assertEquals(BuscarValorizacaoActivity.class.getName(), ficha.getComponent().getClassName());
        assertEquals("FichaComplementar", ficha.getStringExtra("destinoFuncionalidade"));
        posVendas.performItemClick(posVendas.getChildAt(5), 5, 0);
        assertEquals(BuscarRomaneioActivity.class.getName(), tela.getNextStartedActivity().getComponent().getClassName());

        // The update item shows a dialog titled Atualização that quotes the build version.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.atualiza_actbar));
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Atualização".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("20260324.1"));

        // Back asks before leaving, and confirming sends the app to the home screen instead of the
        // login screen.
        dashboard.onBackPressed();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("Sair"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> tela.peekNextStartedActivity() != null);
        assertTrue(tela.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // The exit menu item goes straight to the login screen.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.sair_actbar));
        assertEquals(LoginActivity.class.getName(), tela.getNextStartedActivity().getComponent().getClassName());
    }
}
