/*
 * Writes network settings into the default SharedPreferences of a Robolectric application. It
 * checks how PreferenceHelper builds the server base URL from them and when it judges an enabled
 * FQDN setting not OK.
 */
package linx.lib.util;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceHelperTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    @Test
    public void baseUrlUsesIpOrEnabledFqdnWithSchemeAndPort() {
        prefs.edit().putString("net_ip", "10.0.0.5").putString("net_port", "8080").commit();
        assertEquals("http://10.0.0.5:8080", PreferenceHelper.getBaseUrl(ctx));

        // net_ip stays set, yet the enabled FQDN takes its place, and net_https switches the
        // scheme to https.
        prefs.edit().putBoolean("net_enable_fqdn", true).putString("net_fqdn", "dms.example.com")
                .putBoolean("net_https", true).putString("net_port", "8443").commit();
        assertEquals("https://dms.example.com:8443", PreferenceHelper.getBaseUrl(ctx));
    }

    @Test
    public void fqdnIsNotOkOnlyWhenEnabledAndEmptyOrInvalid() {
        // An empty FQDN is not an error while the flag is off.
        prefs.edit().putString("net_fqdn", "").commit();
        assertFalse(PreferenceHelper.fqdnIsNotOk(ctx));

        prefs.edit().putBoolean("net_enable_fqdn", true).commit();
        assertTrue(PreferenceHelper.fqdnIsNotOk(ctx));
        prefs.edit().putString("net_fqdn", "dms..example").commit();
        // Once enabled, the value must be a bare host name. An empty label, as in dms..example, or
        // a scheme prefix is rejected, while hyphens and digits in a label pass.
        assertTrue(PreferenceHelper.fqdnIsNotOk(ctx));
        prefs.edit().putString("net_fqdn", "http://dms.example.com").commit();
        assertTrue(PreferenceHelper.fqdnIsNotOk(ctx));
        prefs.edit().putString("net_fqdn", "dms-01.example.com").commit();
        assertFalse(PreferenceHelper.fqdnIsNotOk(ctx));
    }
}
