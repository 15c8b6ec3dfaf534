package linx.lib.util.net;

import android.app.Activity;
import android.os.StrictMode;

/**
 * Adjusts the Android runtime for the web-service calls: the app reads some server answers on
 * the UI thread, which the default thread policy forbids.
 */
public class AdequacoesWSJava {

    public static void setaAdequacoesAndroid(Activity activity) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
