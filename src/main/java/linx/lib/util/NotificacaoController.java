/*
 * Reads the unread-notification count from DatabaseManager and writes it into a menu item's title.
 * Marking notifications read updates the database first and then reloads the title, so the title
 * reflects the new count.
 */
package linx.lib.util;

import android.view.MenuItem;

import linx.lib.db.DatabaseManager;

import org.json.JSONException;

/**
 * Shows the number of unread notifications in the action bar item, and marks them read.
 */
public class NotificacaoController {

    public static void carregarNotificacoes(DatabaseManager databaseManager, MenuItem menuItem) throws JSONException {
        // A null menu item skips the database count entirely, but marking as read still updates
        // the database first.
        if (menuItem == null) {
            return;
        }
        int naoLidas = databaseManager.contarNotificacoesNaoLidas();
        menuItem.setTitle(naoLidas > 0 ? "Notificações (" + naoLidas + ")" : "Notificações");
    }

    public static void marcarNotificacoesComoLidas(DatabaseManager databaseManager, MenuItem menuItem) throws JSONException {
        databaseManager.marcarNotificacoesComoLidas();
        carregarNotificacoes(databaseManager, menuItem);
    }
}
