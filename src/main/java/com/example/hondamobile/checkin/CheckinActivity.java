package com.example.hondamobile.checkin;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinResposta;
import br.linx.dmscore.model.checkin.buscarVeiculoCheckin.BuscarVeiculoResposta;
import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinParametros;
import br.linx.dmscore.model.oficina.checkin.GeraNotaEntradaVeiculoParametros;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;

import com.example.hondamobile.R;
import com.example.hondamobile.geral.HONDAMobile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import linx.lib.model.oficina.checkin.AgendaCliente;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;

/**
 * The check-in in progress: hosts its steps, holds the client, the vehicle and the check-in
 * number, sends the check-in and closes it with the vehicle entry invoice.
 */
public class CheckinActivity extends AppCompatActivity implements ClienteFragment.ClienteListener {

    public static AgendaCliente agendaCliente;

    private int codigoCheckin;
    private BuscarClienteCheckinResposta cliente;
    private BuscarVeiculoResposta veiculoCliente;
    private CheckinRepository checkinRepository;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_activity);
        agendaCliente = new AgendaCliente();
        ApiLinxDMS apiLinxDMS = new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true);
        checkinRepository = new CheckinRepositoryImpl(apiLinxDMS.createService(CheckinService.class));
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.checkin_container, new ClienteFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    private int empresa() {
        return Integer.parseInt(HONDAMobile.getFilial().getIdEmpresa());
    }

    private int revenda() {
        return Integer.parseInt(HONDAMobile.getFilial().getIdRevenda());
    }

    @Override
    public void setCliente(BuscarClienteCheckinResposta cliente) {
        this.cliente = cliente;
    }

    @Override
    public void setVeiculoCliente(BuscarVeiculoResposta veiculoCliente) {
        this.veiculoCliente = veiculoCliente;
    }

    public int getCodigoCheckin() {
        return codigoCheckin;
    }

    private ManterCheckinParametros parametrosCheckin(boolean encerrar) {
        return new ManterCheckinParametros(empresa(), revenda(), codigoCheckin, veiculoCliente.getPlaca(), cliente.getCliente(), veiculoCliente.getKm(), encerrar);
    }

    /**
     * Saves the check-in (a new one gets its number from the server), then offers to close it with
     * the vehicle entry invoice.
     */
    @Override
    public void callEnviarCheckin() {
        if (cliente == null || veiculoCliente == null) {
            Toast.makeText(this, R.string.checkin_informe_cliente_veiculo, Toast.LENGTH_LONG).show();
            return;
        }
        compositeDisposable.add(checkinRepository.manterCheckin(parametrosCheckin(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resposta -> {
                    codigoCheckin = resposta.getNroCheckin();
                    new AlertDialog.Builder(this)
                            .setTitle("Check-in " + codigoCheckin)
                            .setMessage(R.string.checkin_gravado_encerrar)
                            .setPositiveButton(R.string.checkin_encerrar, new EncerraGeraNotaClickListener(this))
                            .setNegativeButton(R.string.checkin_continuar, null)
                            .show();
                }, e -> ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e))));
    }

    /**
     * Closes the check-in and asks for the vehicle entry invoice; the screen ends when both are done.
     */
    void encerraGeraNotaEntradaVeiculo() {
        compositeDisposable.add(checkinRepository.manterCheckin(parametrosCheckin(true))
                .flatMap(resposta -> checkinRepository.geraNotaEntradaVeiculo(new GeraNotaEntradaVeiculoParametros(empresa(), revenda(), codigoCheckin)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        Toast.makeText(this, R.string.checkin_nota_gerada, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        ErrorHandler.handle(getFragmentManager(), new Exception(DMSErrorHandler.CheckErrorResponse(response)));
                    }
                }, e -> ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e))));
    }
}
