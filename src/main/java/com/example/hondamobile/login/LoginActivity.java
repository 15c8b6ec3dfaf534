/*
 * Starts a session: the typed user and password are posted as JSON by a PostTask. onTaskFinished
 * receives the reply, saves it with its expiry and stores the credentials in preferences. entrar
 * then publishes the default branch in HONDAMobile's static fields, which other screens read,
 * opens the dashboard and finishes this screen. The auto-login path in onCreate reaches entrar
 * from the stored record instead, with no server call.
 */
package com.example.hondamobile.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hondamobile.R;
import com.example.hondamobile.configuracoes.ConfiguracaoActivity;
import com.example.hondamobile.dashboard.DashboardActivity;
import com.example.hondamobile.geral.HONDAMobile;
import com.example.hondamobile.geral.HondaMobileApp;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import linx.lib.model.configuracao.Set;
import linx.lib.model.empresaRevenda.Filial;
import linx.lib.model.general.Resposta;
import linx.lib.model.general.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONObject;

/**
 * Login screen. Checks the user and password on the server, stores the answer as the
 * "efetuarLogin" record (valid for 10 days) and opens the dashboard. With auto login on, a stored
 * record that is still valid is used without asking.
 */
public class LoginActivity extends AppCompatActivity implements OnPostTaskListener {
    private EditText etUsuario, etSenha;
    private HondaMobileApp ldmApp;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        ldmApp = (HondaMobileApp) getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        etUsuario = (EditText) findViewById(R.id.et_usuario);
        etSenha = (EditText) findViewById(R.id.et_senha);
        // Prefilled from the values that onTaskFinished saves after each accepted login.
        etUsuario.setText(prefs.getString(Set.USERNAME.key(), Set.USERNAME.defValue()));
        etSenha.setText(prefs.getString(Set.PASSWORD.key(), Set.PASSWORD.defValue()));

        findViewById(R.id.bt_entrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                efetuarLogin();
            }
        });

        if (PreferenceHelper.isAutoLogin(this)) {
            ValidadeOperacao vo = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
            // An expired record is never used: the user must log in again.
            if (vo != null && vo.getValidade().after(new Date())) {
                try {
                    // Rebuilds the reply from the JSON that onTaskFinished stored with
                    // toJsonObject; a parse failure shows the error and leaves the form open.
                    entrar(new RespostaLogin(vo.getDados()));
                } catch (Exception e) {
                    ErrorHandler.handle(getFragmentManager(), e);
                }
            }
        }
    }

    private void efetuarLogin() {
        try {
            JSONObject json = new JSONObject();
            json.put("Usuario", etUsuario.getText().toString());
            json.put("Senha", etSenha.getText().toString());
            // Runs asynchronously; the reply comes back through onTaskFinished because this
            // activity is the listener.
            new PostTask(this, this, json.toString(), Service.Operation.EFETUAR_LOGIN,
                    getString(R.string.msg_efetuando_login)).execute();
        } catch (Exception e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    @Override
    public void onTaskFinished(String result, Object source, Service.Operation operation, boolean ok) {
        // A failed task returns at once; nothing is stored or opened.
        if (!ok)
            return;
        try {
            JSONObject json = new JSONObject(result);
            Resposta resposta = new Resposta(json);
            // A refusal shows the server messages one per line and stores nothing.
            if (!resposta.isOk()) {
                DialogHelper.showOkDialog(getFragmentManager(), getString(R.string.login), TextUtils.join("\n", resposta.getMensagens()), null);
                return;
            }
            RespostaLogin respostaLogin = new RespostaLogin(json);
            Calendar calendar = new GregorianCalendar();
            // The expiry is ten days from now; onCreate accepts the record only while this date is
            // still ahead.
            calendar.add(Calendar.DAY_OF_YEAR, 10);
            // The record carries the user code, the full reply as JSON, the expiry and the default
            // branch code.
            ldmApp.getDatabaseManager().updateValidadeOperacao(new ValidadeOperacao("efetuarLogin",
                    respostaLogin.getUsuario().getCodigoUsuario(), respostaLogin.toJsonObject(),
                    calendar.getTime(), respostaLogin.getFilialPadrao().getCodigoFilial()));
            // apply writes in the background; the new values are already in memory for the next
            // read.
            prefs.edit().putString(Set.USERNAME.key(), etUsuario.getText().toString())
                    .putString(Set.PASSWORD.key(), etSenha.getText().toString())
                    .putString(Set.CODIGO_USUARIO_LOGADO.key(), respostaLogin.getUsuario().getCodigoUsuario())
                    .apply();
            entrar(respostaLogin);
        } catch (Exception e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    private void entrar(RespostaLogin respostaLogin) {
        Filial padrao = respostaLogin.getFilialPadrao();
        HONDAMobile.FilialOnline = padrao;
        // indexOf matches with the branch objects' equals and gives -1 when the default branch is
        // not in the list.
        HONDAMobile.PosicaoSpinnerFilial = respostaLogin.getFiliais().indexOf(padrao);
        startActivity(new Intent(this, DashboardActivity.class));
        // finish keeps the login screen out of the back stack once the dashboard is open.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item does something, and setChamador records this screen's class name
        // first; every item is reported as handled.
        if (item.getItemId() == R.id.configuracoes_actbar) {
            ConfiguracaoActivity.setChamador(LoginActivity.class.getName());
            ActionBarManager.config(ldmApp.getConfigClass(), this, true);
        }
        return true;
    }
}
