/*
 * Runs NetworkHelper's server connection check from a Robolectric activity, once against the local
 * test server and once against a port with no listener. The outcome is read from the message of
 * the latest AlertDialog.
 */
package linx.lib.util.net;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;

import com.example.hondamobile.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The check shows a dialog whose message starts with "Testando" before its result. So this
     * waits until a showing dialog has a different message, then returns that message.
     */
    private String mensagemFinal() {
        TestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !shadowOf(d).getMessage().toString().startsWith("Testando");
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void connectionTestReachesTheServerStatusPage() {
        TestSupport.pointAt(activity);
        assertEquals("http://127.0.0.1:" + TestSupport.server().port() + "/LinxDmsMobile/IMPRESSAO_OS",
                NetworkHelper.url(activity, Service.Operation.IMPRESSAO_OS));

        NetworkHelper.checkServerConnection(activity.getFragmentManager(), activity, Service.LINX_DMS_MOBILE);
        assertEquals("OK: Conexão realizada com sucesso.", mensagemFinal());
    }

    @Test
    public void connectionTestReportsAServerThatDoesNotAnswer() throws Exception {
        int portaLivre;
        // Port 0 lets the system pick a free port. The socket is closed right away, so nothing
        // listens there when the check connects.
        try (ServerSocket s = new ServerSocket(0)) {
            portaLivre = s.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("net_ip", "127.0.0.1").putString("net_port", String.valueOf(portaLivre)).commit();

        NetworkHelper.checkServerConnection(activity.getFragmentManager(), activity, Service.LINX_DMS_MOBILE);
        // Only the start of the failure text is compared.
        assertTrue(mensagemFinal().startsWith("Falha na conexão com o servidor"));
    }
}
