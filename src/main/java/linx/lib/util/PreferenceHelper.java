/*
 * Reads and writes the app's default SharedPreferences through small private helpers, which are
 * keyed and defaulted by Set constants. It also derives the server address from the network
 * settings. getBaseUrl combines the HTTPS flag, the host from either the FQDN or the IP setting,
 * and the port. fqdnIsNotOk checks the FQDN setting against a host-name pattern.
 */
package linx.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import linx.lib.model.configuracao.Set;

import java.util.regex.Pattern;

/**
 * Typed access to the app's default SharedPreferences, keyed and defaulted by {@link Set}.
 */
public class PreferenceHelper {

    /**
     * Host name labels of letters, digits and inner hyphens, separated by dots.
     */
    private static final Pattern FQDN = Pattern.compile(
            "^(?=.{1,253}$)[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A key that was never written returns set.defValue().
     */
    private static String getString(Context context, Set set) {
        return prefs(context).getString(set.key(), set.defValue());
    }

    private static boolean getBoolean(Context context, Set set) {
        // The default is stored as text in Set, so only "true" in any letter case gives true;
        // anything else, including null, gives false.
        return prefs(context).getBoolean(set.key(), Boolean.parseBoolean(set.defValue()));
    }

    private static void putString(Context context, Set set, String value) {
        // commit blocks until the value is written to storage and returns whether it succeeded;
        // that result is ignored here.
        prefs(context).edit().putString(set.key(), value).commit();
    }

    private static void putBoolean(Context context, Set set, boolean value) {
        prefs(context).edit().putBoolean(set.key(), value).commit();
    }

    /**
     * http[s]://host:port with no trailing slash; the host is the FQDN when it is enabled, else
     * the IP. An empty port leaves the scheme's default.
     */
    public static String getBaseUrl(Context context) {
        String host = isEnableFqdn(context) ? getNetFqdn(context) : getNetIp(context);
        String porta = getNetPort(context).trim();
        return (getBoolean(context, Set.NET_HTTPS) ? "https://" : "http://") + host.trim()
                + (porta.isEmpty() ? "" : ":" + porta);
    }

    /**
     * True when the FQDN is enabled but empty or not a valid host name.
     */
    public static boolean fqdnIsNotOk(Context context) {
        // Empty text fails because the pattern needs at least one character. A label longer than
        // 63 characters, or one starting or ending with a hyphen, also fails. When FQDN is
        // disabled this returns false.
        return isEnableFqdn(context) && !FQDN.matcher(getNetFqdn(context).trim()).matches();
    }

    public static boolean isViewDemo(Context context) {
        return getBoolean(context, Set.VIEW_DEMO);
    }

    public static String getDevDms(Context context) {
        return getString(context, Set.DEV_DMS);
    }

    public static void setDevDms(Context context, String dms) {
        putString(context, Set.DEV_DMS, dms);
    }

    public static String getCodigoUsuarioLogado(Context context) {
        return getString(context, Set.CODIGO_USUARIO_LOGADO);
    }

    public static String getNetIp(Context context) {
        return getString(context, Set.NET_IP);
    }

    public static String getNetFqdn(Context context) {
        return getString(context, Set.NET_FQDN);
    }

    public static String getNetPort(Context context) {
        return getString(context, Set.NET_PORT);
    }

    public static boolean isEnableFqdn(Context context) {
        return getBoolean(context, Set.NET_ENABLE_FQDN);
    }

    public static String getReportEmail(Context context) {
        return getString(context, Set.REPORT_EMAIL);
    }

    public static boolean isAutoLogin(Context context) {
        return getBoolean(context, Set.AUTO_LOGIN);
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        putBoolean(context, Set.AUTO_LOGIN, autoLogin);
    }

    public static void setReportLog(Context context, boolean reportLog) {
        putBoolean(context, Set.REPORT_LOG, reportLog);
    }

    public static void setNetworkDefaultValues(Context context, int xmlRes) {
        // With readAgain false, the XML defaults are applied only once and do not overwrite values
        // already stored.
        PreferenceManager.setDefaultValues(context, xmlRes, false);
    }

    public static void setAdvancedDefaultValues(Context context, int xmlRes) {
        PreferenceManager.setDefaultValues(context, xmlRes, false);
    }
}
