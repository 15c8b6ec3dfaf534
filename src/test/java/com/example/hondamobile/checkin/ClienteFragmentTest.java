/*
 * Robolectric tests drive the check-in customer fragment against the fake server reached through
 * TestSupport. Each test logs in, builds the check-in activity, and types into and clicks the
 * fragment's fields directly. Server work is asynchronous, so every step that sends a request is
 * followed by TestSupport.waitFor on a visible effect, such as a filled field, a toast or a new
 * dialog. Dialog buttons go through clicar, because their listeners only run once the main looper
 * is idled. Results are checked on screen and also in the server's stored collections, found with
 * achar.
 */
package com.example.hondamobile.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.example.hondamobile.R;
import com.example.hondamobile.TestSupport;
import com.example.hondamobile.dashboard.DashboardActivity;
import com.example.hondamobile.dashboard.DashboardGridAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import linx.lib.model.configuracao.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClienteFragmentTest {
    private CheckinActivity activity;
    private ClienteFragment f;

    @Before
    public void setUp() {
        TestSupport.loginAs("consultor", "honda123", "01");
        activity = Robolectric.buildActivity(CheckinActivity.class).setup().get();
        // The fragment is taken from the container that setup() filled, so this cast fails if the
        // activity shows another fragment there first.
        f = (ClienteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.checkin_container);
    }

    /**
     * Scans one collection of the fake server's store in order and returns the first object whose
     * field chave, read as a string, equals valor, or null when none matches; numeric fields are
     * therefore compared by their text, as with NroCheckin below.
     */
    static JsonObject achar(String colecao, String chave, String valor) {
        for (JsonObject o : TestSupport.server().store().all(colecao))
            if (o.has(chave) && valor.equals(o.get(chave).getAsString()))
                return o;
        return null;
    }

    /** Presses a dialog button; AlertDialog runs its listener from a message. */
    static void clicar(AlertDialog dialogo, int botao) {
        dialogo.getButton(botao).performClick();
        // Idling drains that message, so the listener's effects are already visible when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void buscarCliente(String cpf) {
        f.etCgcCpf.setText(cpf);
        f.btBuscarCpf.performClick();
    }

    /**
     * Looks up the fixed test customer first, then a plate; returns the dialog the plate search
     * opened, or null when the vehicle filled the model field without asking.
     */
    private AlertDialog buscarVeiculo(String placa) {
        buscarCliente("12345678901");
        TestSupport.waitFor(() -> f.cliente != null);
        // Remembering the current dialog lets the wait below tell a newly opened dialog from an
        // older one.
        Dialog anterior = ShadowDialog.getLatestDialog();
        f.etPlaca.setText(placa);
        f.btBuscarVeiculo.performClick();
        // Both outcomes set veiculoCliente; the wait ends either when the model is filled or when
        // a new dialog has appeared.
        TestSupport.waitFor(() -> f.veiculoCliente != null && (f.etModelo.length() > 0 || ShadowDialog.getLatestDialog() != anterior));
        return ShadowDialog.getLatestDialog() != anterior ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void abreDoDashboardCarregandoOsCamposDoCheckin() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        GridView posVendas = dashboard.findViewById(R.id.gvFuncionalidadesPosVendas);
        TestSupport.waitFor(() -> ((DashboardGridAdapter) posVendas.getAdapter()).getHabilitados().contains(5));
        // Grid positions follow the order of getHabilitados, so the index of function 5 is the
        // tile to click.
        int tile = ((DashboardGridAdapter) posVendas.getAdapter()).getHabilitados().indexOf(5);
        posVendas.performItemClick(posVendas.getAdapter().getView(tile, null, posVendas), tile, tile);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();

        CarregamentoCamposCheckinActivity carregamento = Robolectric.buildActivity(CarregamentoCamposCheckinActivity.class, intent).setup().get();
        // The loading screen finishes once the fields are fetched, and the intent it started next
        // must be the check-in screen.
        TestSupport.waitFor(carregamento::isFinishing);
        Intent proxima = shadowOf(carregamento).getNextStartedActivity();
        assertEquals(CheckinActivity.class.getName(), proxima.getComponent().getClassName());
        // The response is cached as raw JSON in default shared preferences, and only one known
        // field is looked for in it.
        String campos = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(Set.CARREGAR_CAMPOS_CHECKIN_RESPONSE.key(), "");
        assertTrue(campos, campos.contains("\"CodigoParteVeiculo\":183"));
    }

    @Test
    public void buscaClientePorCpf() {
        buscarCliente("12345678901");
        TestSupport.waitFor(() -> f.cliente != null);
        assertEquals("Ana Souza", f.etNome.getText().toString());
        // A found customer locks the CPF search button.
        assertFalse(f.btBuscarCpf.isEnabled());
    }

    @Test
    public void clienteDesconhecidoAvisaEAbreOCadastro() {
        buscarCliente("11122233344");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.checkin_cliente_nao_encontrado), ShadowToast.getTextOfLatestToast());
        // An unknown CPF leaves cliente null and unlocks the name field for a new registration.
        assertNull(f.cliente);
        assertTrue(f.etNome.isEnabled());
    }

    @Test
    public void buscaVeiculoDoCliente() {
        // A null result means no ownership dialog was shown, so model, service and the send button
        // are filled or enabled directly.
        assertNull(buscarVeiculo("ABC1D23"));
        assertEquals("CG 160 Fan", f.etModelo.getText().toString());
        assertEquals("Revisão 10.000 km", f.etServico.getText().toString());
        assertTrue(f.btEnviarCheckin.isEnabled());
    }

    @Test
    public void veiculoDeOutroClienteConfirmarTrocaOProprietario() {
        AlertDialog dialogo = buscarVeiculo("XYZ9K87");
        clicar(dialogo, DialogInterface.BUTTON_POSITIVE);
        // Confirming moves the vehicle to customer 1, the one searched, and only then fills the
        // model.
        assertEquals(Integer.valueOf(1), f.veiculoCliente.getCliente());
        assertEquals("Ana Souza", f.veiculoCliente.getNomeProprietario());
        assertEquals("Biz 125", f.etModelo.getText().toString());
    }

    @Test
    public void veiculoDeOutroClienteCancelarNaoMudaNada() {
        AlertDialog dialogo = buscarVeiculo("XYZ9K87");
        clicar(dialogo, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling keeps the vehicle's original customer 2 and leaves the form unfilled, so the
        // check-in cannot be sent.
        assertEquals(Integer.valueOf(2), f.veiculoCliente.getCliente());
        assertEquals("", f.etModelo.getText().toString());
        assertFalse(f.btEnviarCheckin.isEnabled());
    }

    @Test
    public void reiniciarLimpaOVeiculoEMantemOClienteTravado() {
        buscarVeiculo("ABC1D23");
        f.btReiniciar.performClick();
        // The reset asks for confirmation; only the vehicle part clears, to N/A placeholders,
        // while the customer stays locked.
        clicar((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("N/A", f.etServico.getText().toString());
        assertEquals("N/A", f.etTipoRev.getText().toString());
        assertTrue(f.etQuilometragem.isEnabled());
        assertTrue(f.etPlaca.isEnabled());
        assertFalse(f.btBuscarCpf.isEnabled());
        assertFalse(f.btEnviarCheckin.isEnabled());
    }

    @Test
    public void salvaNovoCliente() {
        String cpf = "11144477735";
        buscarCliente(cpf);
        // The name field opens only after the CPF lookup fails, so saving waits for it.
        TestSupport.waitFor(f.etNome::isEnabled);
        f.etNome.setText("Carla Dias");
        f.btSalvarCliente.performClick();
        TestSupport.waitFor(() -> f.cliente != null);
        JsonObject salvo = achar("checkinClientes", "CgcCpf", cpf);
        assertNotNull(salvo);
        // The id the server stored is the one set on the fragment's cliente.
        assertEquals(salvo.get("Cliente").getAsInt(), f.cliente.getCliente().intValue());
        assertFalse(f.etCgcCpf.isEnabled());
    }

    @Test
    public void clienteAchadoSalvoMantemEmailETelefone() {
        buscarVeiculo("ABC1D23");
        f.btReiniciar.performClick();
        clicar((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Saving a customer that was found rather than typed in still leaves email and phone on
        // the server record.
        f.btSalvarCliente.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        JsonObject salvo = achar("checkinClientes", "CgcCpf", "12345678901");
        assertEquals("ana@exemplo.com", salvo.get("Email").getAsString());
        assertEquals("1133334444", salvo.get("Telefone").getAsString());
    }

    @Test
    public void clienteComCamposInvalidosNaoESalvo() {
        buscarCliente("123");
        TestSupport.waitFor(f.etNome::isEnabled);
        // Validation runs on the click itself, so the errors are checked without waiting; "123" is
        // not a valid CPF and the name is empty.
        f.btSalvarCliente.performClick();
        assertNotNull(f.etNome.getError());
        assertNotNull(f.etCgcCpf.getError());
        assertNull(f.cliente);
    }

    @Test
    public void enviaOCheckinEEncerraComANotaDeEntrada() {
        buscarVeiculo("ABC1D23");
        f.etQuilometragem.setText("12500");
        f.btEnviarCheckin.performClick();
        // The activity gets a check-in number above 0 once the server accepts the check-in, and
        // the record is then found by that number as text.
        TestSupport.waitFor(() -> activity.getCodigoCheckin() > 0);
        JsonObject checkin = achar("checkins", "NroCheckin", "" + activity.getCodigoCheckin());
        assertEquals(12500, checkin.get("Km").getAsInt());
        assertFalse(checkin.get("Encerrado").getAsBoolean());

        // The dialog shown after sending closes the check-in. The same JsonObject is read again,
        // so the assert sees the store's in-place update, and an entry note record must exist for
        // the number.
        clicar((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(checkin.get("Encerrado").getAsBoolean());
        assertNotNull(achar("checkinNotasEntrada", "NroCheckin", "" + activity.getCodigoCheckin()));
    }
}
