/*
 * Runs the check-in's client and vehicle step against the DMS check-in service. Each lookup or
 * save runs on an io thread and is handled on the main thread; its subscription goes into one
 * CompositeDisposable that onDestroy clears. A found or saved client locks its document field and
 * is handed to the host activity, which must implement ClienteListener. A vehicle search either
 * fills the vehicle form or, when the plate belongs to another owner, asks first whether to change
 * the owner. The form's enabled fields and buttons are switched as each stage completes.
 */
package com.example.hondamobile.checkin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinParametros;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinResposta;
import br.linx.dmscore.model.checkin.buscarVeiculoCheckin.BuscarVeiculoParametros;
import br.linx.dmscore.model.checkin.buscarVeiculoCheckin.BuscarVeiculoResposta;
import br.linx.dmscore.model.cliente.ManterDadosClienteChamada;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;

import com.example.hondamobile.R;
import com.example.hondamobile.geral.HONDAMobile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;

/**
 * First step of the check-in: identifies the client by CPF/CNPJ (or registers a new one) and the
 * vehicle by its plate. A vehicle of another client asks to change its owner.
 */
public class ClienteFragment extends Fragment {

    /**
     * Callbacks into the host activity. It receives the chosen client and vehicle and is asked to
     * send the check-in.
     */
    public interface ClienteListener {
        void setCliente(BuscarClienteCheckinResposta cliente);

        void setVeiculoCliente(BuscarVeiculoResposta veiculoCliente);

        void callEnviarCheckin();
    }

    Activity activity;
    ClienteListener clienteListener;
    /**
     * Client loaded by search or save. It is null until then, which makes a save an insert rather
     * than an alter.
     */
    BuscarClienteCheckinResposta cliente;
    /**
     * Vehicle found by the last successful plate search. The owner change and the send button
     * modify it in place.
     */
    BuscarVeiculoResposta veiculoCliente;
    /**
     * When set, a successful client save goes on to change the vehicle's owner.
     * trocarProprietarioVeiculo clears it.
     */
    boolean trocarProprietario;

    TextView tvCgcCpf, tvQuilometragem;
    EditText etCgcCpf, etNome, etEmail, etTelefone, etPlaca, etModelo, etQuilometragem, etDataUltServico, etServico, etTipoRev;
    Button btBuscarCpf, btSalvarCliente, btBuscarVeiculo, btReiniciar, btEnviarCheckin;

    private CheckinRepository checkinRepository;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The cast throws ClassCastException if the host activity does not implement
        // ClienteListener.
        clienteListener = (ClienteListener) activity;
        // The service address comes from the stored base URL plus the "/LinxDms/" path.
        ApiLinxDMS apiLinxDMS = new ApiLinxDMS(PreferenceHelper.getBaseUrl(getContext()), "/LinxDms/", true);
        checkinRepository = new CheckinRepositoryImpl(apiLinxDMS.createService(CheckinService.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.checkin_cliente_fragment, container, false);
        tvCgcCpf = view.findViewById(R.id.tv_cgc_cpf);
        etCgcCpf = view.findViewById(R.id.et_cgc_cpf);
        btBuscarCpf = view.findViewById(R.id.bt_buscar_cpf);
        etNome = view.findViewById(R.id.et_nome);
        etEmail = view.findViewById(R.id.et_email);
        etTelefone = view.findViewById(R.id.et_telefone);
        btSalvarCliente = view.findViewById(R.id.bt_salvar_cliente);
        etPlaca = view.findViewById(R.id.et_placa);
        btBuscarVeiculo = view.findViewById(R.id.bt_buscar_veiculo);
        etModelo = view.findViewById(R.id.et_modelo);
        tvQuilometragem = view.findViewById(R.id.tv_quilometragem);
        etQuilometragem = view.findViewById(R.id.et_quilometragem);
        etDataUltServico = view.findViewById(R.id.et_data_ult_servico);
        etServico = view.findViewById(R.id.et_servico);
        etTipoRev = view.findViewById(R.id.et_tipo_rev);
        btReiniciar = view.findViewById(R.id.bt_reiniciar);
        btEnviarCheckin = view.findViewById(R.id.bt_enviar_checkin);

        btBuscarCpf.setOnClickListener(v -> buscarCliente());
        btSalvarCliente.setOnClickListener(v -> {
            if (validaCamposCliente())
                salvarCliente(cliente == null ? "I" : "A");
        });
        btBuscarVeiculo.setOnClickListener(v -> buscarVeiculo());
        // "Não" has no listener, so it only closes the dialog.
        btReiniciar.setOnClickListener(v -> new AlertDialog.Builder(activity)
                .setTitle("Atenção")
                .setMessage(R.string.checkin_reiniciar_pergunta)
                .setPositiveButton("Sim", new ClienteFragmentReiniciarListener(this))
                .setNegativeButton("Não", null)
                .show());
        btEnviarCheckin.setOnClickListener(v -> {
            // The field must hold an int. When it is empty, the vehicle keeps the km it came with.
            if (veiculoCliente != null && etQuilometragem.getText().length() > 0)
                veiculoCliente.setKm(Integer.parseInt(etQuilometragem.getText().toString()));
            // This is called even when no vehicle has been found.
            clienteListener.callEnviarCheckin();
        });

        // Start state: the client's data stays locked until a search finds nothing, and only the
        // vehicle search is enabled.
        switcherCliente(false);
        desabilitaBotoesVeiculo(true, false, false);
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposing pending calls keeps their callbacks from touching views of a destroyed
        // fragment.
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * This relies on a branch having been set in HONDAMobile. Its id text must parse as an int.
     */
    private int empresa() {
        return Integer.parseInt(HONDAMobile.getFilial().getIdEmpresa());
    }

    private int revenda() {
        return Integer.parseInt(HONDAMobile.getFilial().getIdRevenda());
    }

    private void buscarCliente() {
        // The document is sent as typed, punctuation included, unlike salvarCliente, which strips
        // it.
        compositeDisposable.add(checkinRepository.buscarClienteCheckin(new BuscarClienteCheckinParametros(empresa(), revenda(), etCgcCpf.getText().toString(), null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resposta -> {
                    if (resposta.getCliente() == null) {
                        Toast.makeText(activity, R.string.checkin_cliente_nao_encontrado, Toast.LENGTH_LONG).show();
                        // When no client is found, the data fields open so a new client can be
                        // typed and saved.
                        switcherCliente(true);
                    } else {
                        mostrarCliente(resposta);
                    }
                }, e -> ErrorHandler.handle(activity.getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e))));
    }

    private void mostrarCliente(BuscarClienteCheckinResposta c) {
        cliente = c;
        etCgcCpf.setText(c.getCgcCpf());
        etNome.setText(c.getNome());
        etEmail.setText(c.getEmail());
        etTelefone.setText(c.getTelefone());
        switcherCliente(false);
        // Locking the document keeps a different client from replacing the one already passed to
        // the listener.
        tvCgcCpf.setEnabled(false);
        etCgcCpf.setEnabled(false);
        btBuscarCpf.setEnabled(false);
        btBuscarCpf.setAlpha(0.5f);
        clienteListener.setCliente(c);
    }

    /**
     * A name and a CPF (11 digits) or CNPJ (14 digits) are required; each missing one is marked on
     * its field.
     */
    boolean validaCamposCliente() {
        // Both checks always run, so every bad field gets its error mark at once.
        boolean valido = true;
        if (etNome.getText().toString().trim().isEmpty()) {
            etNome.setError(getString(R.string.checkin_campo_obrigatorio));
            valido = false;
        }
        // Only digits are counted: "123.456.789-09" gives 11 and "12.345.678/0001-95" gives 14, so
        // both pass, while 12 digits fail.
        int digitos = etCgcCpf.getText().toString().replaceAll("\\D", "").length();
        if (digitos != 11 && digitos != 14) {
            etCgcCpf.setError(getString(R.string.checkin_cpf_invalido));
            valido = false;
        }
        return valido;
    }

    /**
     * Sends the client in the form with the mode "I" (insert) or "A" (alter). When the save was
     * asked by the owner-change dialog, the owner is changed after it.
     */
    void salvarCliente(String modo) {
        // "123.456.789-09" is sent as "12345678909".
        String cgcCpf = etCgcCpf.getText().toString().replaceAll("\\D", "");
        String nome = etNome.getText().toString().trim();
        // On insert the client id is null, and the server assigns it.
        ManterDadosClienteChamada chamada = new ManterDadosClienteChamada(empresa(), revenda(), cliente != null ? cliente.getCliente() : null,
                nome, etEmail.getText().toString().trim(), etTelefone.getText().toString().trim(), cgcCpf, modo);

        compositeDisposable.add(checkinRepository.manterDadosCliente(chamada)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resposta -> {
                    // The shown client is rebuilt from the form values, using only the id from the
                    // response.
                    mostrarCliente(new BuscarClienteCheckinResposta(resposta.getCliente(), nome, cgcCpf, chamada.getEmail(), chamada.getTelefone()));
                    Toast.makeText(activity, R.string.checkin_cliente_salvo, Toast.LENGTH_LONG).show();
                    if (trocarProprietario)
                        trocarProprietarioVeiculo();
                }, e -> ErrorHandler.handle(activity.getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e))));
    }

    private void buscarVeiculo() {
        compositeDisposable.add(checkinRepository.buscarVeiculo(new BuscarVeiculoParametros(empresa(), revenda(), etPlaca.getText().toString().trim(), null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(veiculo -> {
                    // A response without a plate means the vehicle was not found. The previous
                    // vehicle is kept.
                    if (veiculo.getPlaca() == null) {
                        Toast.makeText(activity, R.string.checkin_veiculo_nao_encontrado, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The vehicle is stored before the dialog, so an owner change has a vehicle to
                    // work on.
                    veiculoCliente = veiculo;
                    // The owner is asked about only when the vehicle has an owner and either no
                    // client is loaded or the ids differ. With owner 10 and client 10 it goes
                    // straight to the form; with owner 10 and client 12, or no client, the dialog
                    // opens.
                    if (veiculo.getCliente() != null && (cliente == null || !veiculo.getCliente().equals(cliente.getCliente()))) {
                        new AlertDialog.Builder(activity)
                                .setTitle("Atenção")
                                .setMessage(getString(R.string.checkin_trocar_proprietario, veiculo.getNomeProprietario()))
                                .setPositiveButton("Confirmar", new ClienteFragmentConfirmarListener(this))
                                .setNegativeButton("Cancelar", new ClienteFragmentCancelarListener(this))
                                .show();
                    } else {
                        atualizarFormularioVeiculo(veiculo);
                        clienteListener.setVeiculoCliente(veiculo);
                    }
                }, e -> ErrorHandler.handle(activity.getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e))));
    }

    /**
     * Makes the loaded client the owner of the vehicle found. Without a client there is no owner to
     * give it, which is reported to the caller.
     */
    void trocarProprietarioVeiculo() throws Exception {
        // The flag is cleared before the check, so a failed change does not repeat on the next
        // save.
        trocarProprietario = false;
        if (cliente == null)
            throw new Exception(getString(R.string.checkin_informe_cliente));
        // Only the local vehicle object changes here. The new owner goes to the host through
        // setVeiculoCliente.
        veiculoCliente.setCliente(cliente.getCliente());
        veiculoCliente.setNomeProprietario(cliente.getNome());
        clienteListener.setVeiculoCliente(veiculoCliente);
    }

    void atualizarFormularioVeiculo(BuscarVeiculoResposta veiculo) {
        etPlaca.setText(veiculo.getPlaca());
        etModelo.setText(veiculo.getModelo());
        // A missing km leaves the field empty, and missing service history shows "N/A".
        etQuilometragem.setText(veiculo.getKm() != null ? String.valueOf(veiculo.getKm()) : "");
        etDataUltServico.setText(veiculo.getDataUltimoServico() != null ? veiculo.getDataUltimoServico() : "N/A");
        etServico.setText(veiculo.getUltimoServico() != null ? veiculo.getUltimoServico() : "N/A");
        etTipoRev.setText(veiculo.getTipoRevisao() != null ? veiculo.getTipoRevisao() : "N/A");
        etQuilometragem.setEnabled(true);
        tvQuilometragem.setAlpha(1.0f);
        // Once a vehicle is shown, plate and model are locked, a new search is disabled, and
        // restart and send are enabled.
        switcherVeiculo(false, false);
        desabilitaBotoesVeiculo(false, true, true);
    }

    /**
     * Enables or disables, in this order, the vehicle search, the restart and the send buttons.
     */
    void desabilitaBotoesVeiculo(boolean buscar, boolean reiniciar, boolean enviar) {
        btBuscarVeiculo.setEnabled(buscar);
        btReiniciar.setEnabled(reiniciar);
        btEnviarCheckin.setEnabled(enviar);
    }

    /**
     * Turns the client's data fields and save button on or off together. The document field is not
     * touched.
     */
    void switcherCliente(boolean habilitar) {
        etNome.setEnabled(habilitar);
        etEmail.setEnabled(habilitar);
        etTelefone.setEnabled(habilitar);
        btSalvarCliente.setEnabled(habilitar);
    }

    void switcherVeiculo(boolean placa, boolean modelo) {
        etPlaca.setEnabled(placa);
        etModelo.setEnabled(modelo);
    }
}
