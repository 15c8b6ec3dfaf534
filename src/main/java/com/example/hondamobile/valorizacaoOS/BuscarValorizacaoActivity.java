/*
 * Lists the service orders of the current branch that match a typed search. onCreate sets the
 * title from the destination extra, gives that destination to the adapter and runs a first search.
 * Each search posts Empresa, Revenda and the text through a PostTask, and onTaskFinished replaces
 * the adapter's orders with the reply's OrdensServico array. The action bar menu covers
 * notifications, help, settings and exit.
 */
package com.example.hondamobile.valorizacaoOS;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.linx.dmscore.util.DestinoFuncionalidadeEnum;

import com.example.hondamobile.R;
import com.example.hondamobile.configuracoes.ConfiguracaoActivity;
import com.example.hondamobile.geral.HONDAMobile;
import com.example.hondamobile.geral.HondaMobileApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import linx.lib.model.empresaRevenda.Filial;
import linx.lib.model.general.Resposta;
import linx.lib.model.ordemServico.valorizacaoOs.OrdemServico;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service order search of the selected branch. The "destinoFuncionalidade" extra (absent for the
 * OS view) tells which screen a tapped order opens.
 */
public class BuscarValorizacaoActivity extends AppCompatActivity implements OnPostTaskListener {
    private HondaMobileApp ldmApp;
    private BuscarOsAdapter buscarOsAdapter;
    private EditText etBuscaOs;
    private MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busca_valorizacao_os_activity);
        ldmApp = (HondaMobileApp) getApplication();

        String destino = getIntent().getStringExtra("destinoFuncionalidade");
        // An absent extra gives null and the OS view title; a name that is not an enum constant
        // makes valueOf throw.
        DestinoFuncionalidadeEnum destinoFuncionalidade = destino == null ? null : DestinoFuncionalidadeEnum.valueOf(destino);
        // Example: an extra naming ApontamentoServicos picks titulo_apontamento_servicos; any
        // constant other than the two tested falls to the OS view title.
        if (destinoFuncionalidade == DestinoFuncionalidadeEnum.FichaComplementar)
            setTitle(R.string.titulo_ficha_complementar);
        else if (destinoFuncionalidade == DestinoFuncionalidadeEnum.ApontamentoServicos)
            setTitle(R.string.titulo_apontamento_servicos);
        else
            setTitle(R.string.titulo_visualizacao_os);

        buscarOsAdapter = new BuscarOsAdapter(this, destinoFuncionalidade);
        ((ListView) findViewById(R.id.lv_buscar_os)).setAdapter(buscarOsAdapter);
        etBuscaOs = (EditText) findViewById(R.id.et_busca_os);
        findViewById(R.id.bt_buscar_os).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscar();
            }
        });
        // The first search runs at open with whatever the field holds, which is empty on a new
        // screen.
        buscar();
    }

    private void buscar() {
        try {
            Filial filial = HONDAMobile.getFilial();
            JSONObject json = new JSONObject();
            json.put("Empresa", filial.getIdEmpresa());
            json.put("Revenda", filial.getIdRevenda());
            json.put("Busca", etBuscaOs.getText().toString());
            // Asynchronous; this activity receives the reply in onTaskFinished.
            new PostTask(this, this, json.toString(), Service.Operation.BUSCAR_OS_VALORIZACAO,
                    getString(R.string.msg_buscando_os)).execute();
        } catch (Exception e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    @Override
    public void onTaskFinished(String result, Object source, Service.Operation operation, boolean ok) {
        // A failed task leaves the current list as it is.
        if (!ok)
            return;
        try {
            JSONObject json = new JSONObject(result);
            Resposta resposta = new Resposta(json);
            if (!resposta.isOk()) {
                // A refusal shows the server messages, one per line and with no title, and keeps
                // the previous results.
                DialogHelper.showOkDialog(getFragmentManager(), null, TextUtils.join("\n", resposta.getMensagens()), null);
                return;
            }
            // A reply without the OrdensServico array throws JSONException, which is handled
            // below, and the list is left unchanged.
            ArrayList<OrdemServico> ordensServico = new Gson().fromJson(json.getJSONArray("OrdensServico").toString(),
                    new TypeToken<ArrayList<OrdemServico>>() {}.getType());
            buscarOsAdapter.setOrdensServico(ordensServico);
            // notifyDataSetChanged makes the list view ask the adapter again for its count and
            // rows.
            buscarOsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_busca_busca_os_valorizacao_activity, menu);
        // Kept because onOptionsItemSelected hands the same item to marcarNotificacoesComoLidas.
        menuItem = menu.findItem(R.id.notificacoes_actbar);
        try {
            // A JSONException while loading notifications shows an error, but the menu is still
            // shown.
            NotificacaoController.carregarNotificacoes(ldmApp.getDatabaseManager(), menuItem);
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.notificacoes_actbar:
                try {
                    NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
                } catch (JSONException e) {
                    ErrorHandler.handle(getFragmentManager(), e);
                }
                break;
            case R.id.ajuda_actbar:
                ActionBarManager.help(getFragmentManager(), getString(R.string.ajuda_busca_os));
                break;
            case R.id.configuracoes_actbar:
                // setChamador gets this class name before the settings screen opens.
                ConfiguracaoActivity.setChamador(this.getClass().getName());
                ActionBarManager.config(ldmApp.getConfigClass(), this, false);
                break;
            case R.id.sair_actbar:
                // Exit goes through the application's login class.
                ActionBarManager.exit(ldmApp.getLoginClass(), this);
                break;
            default:
                // Unhandled items go to the superclass; the four handled ones return true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
