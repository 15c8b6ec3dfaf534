/*
 * Tests DatabaseManager on a plain Application, built per test instance from the Robolectric
 * application context. One test shows that storing a second "efetuarLogin" record replaces the
 * first instead of adding to it, and that createDatabase clears it; the other inserts notification
 * rows directly and checks the count NotificacaoController puts in a menu item's title.
 */
package linx.lib.db;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import linx.lib.model.general.ValidadeOperacao;
import linx.lib.util.NotificacaoController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    private final DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());

    @Test
    public void operationRecordIsStoredReplacedAndDroppedWithTheDatabase() throws Exception {
        // Starts with no record for the operation.
        assertNull(db.getValidadeOperacaoByOperacao("efetuarLogin"));
        Date vencida = new Date(System.currentTimeMillis() - 1000);
        db.updateValidadeOperacao(new ValidadeOperacao("efetuarLogin", "7", new JSONObject("{\"a\":1}"), vencida, "01"));
        Date valida = new Date(System.currentTimeMillis() + 86400000L);
        // Same operation with new data, date and branch; the read back matches the second record
        // in every field.
        db.updateValidadeOperacao(new ValidadeOperacao("efetuarLogin", "7", new JSONObject("{\"a\":2}"), valida, "02"));

        ValidadeOperacao lida = db.getValidadeOperacaoByOperacao("efetuarLogin");
        assertEquals(2, lida.getDados().getInt("a"));
        assertEquals(valida, lida.getValidade());
        assertEquals("02", lida.getCodigoFilial());
        assertEquals("7", lida.getCodigoUsuario());

        // Recreating the database drops the stored record.
        db.createDatabase();
        assertNull(db.getValidadeOperacaoByOperacao("efetuarLogin"));
    }

    @Test
    public void unreadNotificationsShowInTheMenuItemUntilMarkedRead() throws Exception {
        for (int i = 0; i < 2; i++) {
            ContentValues v = new ContentValues();
            // Each row sets only the dados column, and both count as unread.
            v.put("dados", "{}");
            db.getWritableDatabase().insert("notificacao", null, v);
        }
        RoboMenuItem item = new RoboMenuItem();
        NotificacaoController.carregarNotificacoes(db, item);
        assertEquals("Notificações (2)", item.getTitle().toString());
        // Once marked read, the count suffix disappears from the title.
        NotificacaoController.marcarNotificacoesComoLidas(db, item);
        assertEquals("Notificações", item.getTitle().toString());
    }
}
