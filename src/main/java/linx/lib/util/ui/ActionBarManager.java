package linx.lib.util.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

/**
 * Actions shared by the screens' action bar menus.
 */
public class ActionBarManager {

    /**
     * Opens the settings screen; isNetEditable unlocks the network fields there.
     */
    public static void config(Class<?> configClass, Activity activity, boolean isNetEditable) {
        Intent intent = new Intent(activity, configClass);
        intent.putExtra("is_net_editable", isNetEditable);
        activity.startActivity(intent);
    }

    public static void help(FragmentManager fragmentManager, String texto) {
        DialogHelper.showOkDialog(fragmentManager, "Ajuda", texto, null);
    }

    /**
     * Back to the login screen, with every screen of the task closed.
     */
    public static void exit(Class<?> loginClass, Activity activity) {
        Intent intent = new Intent(activity, loginClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
