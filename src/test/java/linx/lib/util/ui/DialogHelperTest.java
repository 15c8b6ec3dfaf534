/*
 * Shows a confirm dialog through DialogHelper on a Robolectric activity. The positive button is
 * expected to carry the text given to the BaseOnClickListener, and the negative one to read "Não"
 * when null is passed for it. The test then clicks the positive button and checks that the
 * listener ran.
 */
package linx.lib.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogHelperTest {

    /**
     * A field because the anonymous listener below cannot assign a local variable of the test
     * method.
     */
    private boolean confirmado;

    @Test
    public void confirmButtonsTakeTheListenersValuesAndRunThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.showConfirmDialog(activity.getFragmentManager(), "Atenção!", "Continuar?",
                new BaseOnClickListener("Continuar") {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmado = true;
                    }
                }, null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Continuar", dialogo.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Não", dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog dispatches button clicks through a Handler message, so the main looper must
        // run before the flag is set.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmado);
    }
}
