/*
 * Keeps a local SQLite store through SQLiteOpenHelper. onCreate builds two tables, and both
 * onUpgrade and createDatabase drop and rebuild them through recriarTabelas, so a schema change or
 * a reset loses every stored row. Operation records are keyed by operation name and written with
 * replace-on-conflict, so each operation holds at most one row. Reading a record turns the
 * millisecond column back into a Date and the text column back into a JSONObject. Notifications
 * count as unread while lida is 0, and marcarNotificacoesComoLidas sets them all to 1.
 */
package linx.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import linx.lib.model.general.ValidadeOperacao;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Local SQLite store: one record per server operation (its answer, user, branch and validity)
 * and the notifications shown in the action bar.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String NOME_BANCO = "linx_dms_mobile.db";
    /**
     * Raising this number makes the helper call onUpgrade, which drops both tables together with
     * their data.
     */
    private static final int VERSAO_BANCO = 1;

    private static final String TABELA_VALIDADE = "validade_operacao";
    private static final String TABELA_NOTIFICACAO = "notificacao";

    public DatabaseManager(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making operacao the primary key is what lets updateValidadeOperacao replace a row
        // instead of adding a duplicate; validade holds the milliseconds from Date.getTime.
        db.execSQL("CREATE TABLE " + TABELA_VALIDADE + " (operacao TEXT PRIMARY KEY, codigo_usuario TEXT, "
                + "dados TEXT, validade INTEGER, codigo_filial TEXT)");
        // lida defaults to 0, so a row inserted without it counts as unread.
        db.execSQL("CREATE TABLE " + TABELA_NOTIFICACAO + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "dados TEXT, data INTEGER, lida INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recriarTabelas(db);
    }

    private void recriarTabelas(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABELA_VALIDADE);
        db.execSQL("DROP TABLE IF EXISTS " + TABELA_NOTIFICACAO);
        // Reusing onCreate keeps the reset schema identical to the one a fresh install gets.
        onCreate(db);
    }

    /**
     * Drops every local table and creates them empty. False when the database fails.
     */
    public boolean createDatabase() {
        try {
            // getWritableDatabase may itself run onCreate or onUpgrade before the tables are
            // dropped here.
            recriarTabelas(getWritableDatabase());
            return true;
        } catch (SQLException e) {
            Log.e(DatabaseManager.class.getName(), "Erro ao recriar o banco de dados", e);
            return false;
        }
    }

    /**
     * The stored record of the operation, whatever its validity, or null when there is none.
     */
    public ValidadeOperacao getValidadeOperacaoByOperacao(String operacao) {
        // The column order fixes the indexes read below: 0 operacao, 1 codigo_usuario, 2 dados, 3
        // validade, 4 codigo_filial.
        Cursor cursor = getReadableDatabase().query(TABELA_VALIDADE,
                new String[]{"operacao", "codigo_usuario", "dados", "validade", "codigo_filial"},
                "operacao = ?", new String[]{operacao}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // A NULL dados column gives a null JSONObject instead of a parse error.
            JSONObject dados = cursor.isNull(2) ? null : new JSONObject(cursor.getString(2));
            return new ValidadeOperacao(cursor.getString(0), cursor.getString(1), dados,
                    new Date(cursor.getLong(3)), cursor.getString(4));
        } catch (JSONException e) {
            Log.e(DatabaseManager.class.getName(), "Dados invalidos da operacao " + operacao, e);
            return null;
        } finally {
            // Runs on every exit, including the early null return and the parse failure.
            cursor.close();
        }
    }

    /**
     * Inserts the record, or replaces the one stored for the same operation.
     */
    public boolean updateValidadeOperacao(ValidadeOperacao validadeOperacao) {
        ContentValues valores = new ContentValues();
        valores.put("operacao", validadeOperacao.getOperacao());
        valores.put("codigo_usuario", validadeOperacao.getCodigoUsuario());
        // A null answer is stored as SQL NULL, which the reader maps back to null.
        valores.put("dados", validadeOperacao.getDados() == null ? null : validadeOperacao.getDados().toString());
        // getTime is called here, so the validity date must not be null.
        valores.put("validade", validadeOperacao.getValidade().getTime());
        valores.put("codigo_filial", validadeOperacao.getCodigoFilial());
        // CONFLICT_REPLACE removes the old row with the same operacao before inserting; -1 means
        // the insert failed.
        return getWritableDatabase().insertWithOnConflict(TABELA_VALIDADE, null, valores,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public int contarNotificacoesNaoLidas() {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABELA_NOTIFICACAO + " WHERE lida = ?", new String[]{"0"});
        try {
            // COUNT(*) always returns one row, so the 0 fallback only covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void marcarNotificacoesComoLidas() {
        ContentValues valores = new ContentValues();
        valores.put("lida", 1);
        // Only rows still at 0 are changed; rows already read are left as they are.
        getWritableDatabase().update(TABELA_NOTIFICACAO, valores, "lida = ?", new String[]{"0"});
    }
}
