/*
 * Shows a spinner while it asks the check-in repository for the check-in fields of the current
 * branch, using empresa and revenda from HONDAMobile's filial. It stores the reply as JSON in the
 * default shared preferences under Set.CARREGAR_CAMPOS_CHECKIN_RESPONSE, then opens
 * CheckinActivity and finishes. CheckinActivity reads that preference in its onCreate, so the
 * write comes before the start. On error the spinner stays up and ErrorHandler reports the
 * problem.
 */
package com.example.hondamobile.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.CarregarCamposCheckinParametros;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;

import com.example.hondamobile.geral.HONDAMobile;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import linx.lib.model.configuracao.Set;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;

/**
 * Opened by the dashboard's check-in tile: loads the check-in fields of the branch, keeps the reply
 * under Set.CARREGAR_CAMPOS_CHECKIN_RESPONSE and opens CheckinActivity.
 */
public class CarregamentoCamposCheckinActivity extends AppCompatActivity {
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));

        ApiLinxDMS apiLinxDMS = new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true);
        // Integer.parseInt throws NumberFormatException if either branch id is not numeric; the
        // third argument is null.
        CarregarCamposCheckinParametros parametros = new CarregarCamposCheckinParametros(
                Integer.parseInt(HONDAMobile.getFilial().getIdEmpresa()), Integer.parseInt(HONDAMobile.getFilial().getIdRevenda()), null);
        disposable = new CheckinRepositoryImpl(apiLinxDMS.createService(CheckinService.class)).carregarCamposCheckin(parametros)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resposta -> {
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // CheckinActivity's read right after sees the new value.
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putString(Set.CARREGAR_CAMPOS_CHECKIN_RESPONSE.key(), new Gson().toJson(resposta)).apply();
                    startActivity(new Intent(this, CheckinActivity.class));
                    finish();
                }, e -> ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e)));
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late reply from starting CheckinActivity after this screen is gone.
        disposable.dispose();
        super.onDestroy();
    }
}
