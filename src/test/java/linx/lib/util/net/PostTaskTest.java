/*
 * Runs PostTask against the test server from TestSupport. A route added once answers POST
 * /t/LinxDmsMobile/{op} with {"Saudacao": op plus the request's Nome}, or with status 412 and a
 * text when Nome is missing. The listener records each callback's result, input, operation,
 * success flag and whether it ran on the main looper. Each test waits until a call arrives, then
 * checks it along with the progress fragment or the error dialog.
 */
package linx.lib.util.net;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.example.hondamobile.TestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * The routes sit under a "/t" prefix (put in the port setting) so no area route shadows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostTaskTest {

    /**
     * Static because JUnit makes a new instance for each test, so the route is added to the server
     * on the first setUp only. The class lock makes that check and set a single step.
     */
    private static boolean registrado;
    private Activity activity;
    private final List<Object[]> chamadas = new ArrayList<>();
    private final OnPostTaskListener listener = (result, input, op, ok) ->
            chamadas.add(new Object[]{result, input, op, ok, Looper.myLooper() == Looper.getMainLooper()});

    @Before
    public void setUp() {
        StandIn s = TestSupport.server();
        synchronized (PostTaskTest.class) {
            if (!registrado) {
                s.on("POST", "/t/LinxDmsMobile/{op}", ex -> {
                    JsonObject pedido = StandIn.json(ex).getAsJsonObject();
                    if (!pedido.has("Nome")) {
                        StandIn.reply(ex, 412, "Nome não informado");
                        return;
                    }
                    JsonObject resposta = new JsonObject();
                    resposta.addProperty("Saudacao", StandIn.path(ex, "op") + " " + pedido.get("Nome").getAsString());
                    StandIn.reply(ex, 200, resposta);
                });
                registrado = true;
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.pointAt(activity);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("net_port", TestSupport.server().port() + "/t").commit();
    }

    @Test
    public void postsJsonToTheOperationAndHandsTheAnswerOnTheUiThread() {
        new PostTask(activity, listener, "{\"Nome\":\"Ana\"}", Service.Operation.LISTA_EVIDENCIAS, "Aguarde").execute();
        TestSupport.waitFor(() -> !chamadas.isEmpty());

        Object[] c = chamadas.get(0);
        // The result is the server's body as text, and the input is the JSON sent, unchanged.
        assertEquals("{\"Saudacao\":\"LISTA_EVIDENCIAS Ana\"}", c[0]);
        assertEquals("{\"Nome\":\"Ana\"}", c[1]);
        assertSame(Service.Operation.LISTA_EVIDENCIAS, c[2]);
        assertTrue((Boolean) c[3]);
        // The fifth entry shows that the listener ran on the main looper.
        assertTrue((Boolean) c[4]);
        assertNull(activity.getFragmentManager().findFragmentByTag("linx.lib.dialog.progresso"));
    }

    @Test
    public void refusedRequestReachesTheListenerAsFailureAndShowsTheServerText() {
        // "{}" has no Nome, so the route answers 412. The listener gets the server's text and
        // false, and the same text appears in the latest dialog.
        new PostTask(activity, listener, "{}", Service.Operation.OBTER_CHECKLIST).execute();
        TestSupport.waitFor(() -> !chamadas.isEmpty());

        assertEquals("Nome não informado", chamadas.get(0)[0]);
        assertFalse((Boolean) chamadas.get(0)[3]);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nome não informado", org.robolectric.Shadows.shadowOf(dialogo).getMessage().toString());
    }
}
