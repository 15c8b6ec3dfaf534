/*
 * Robolectric tests that drive the inspection checklist screen end to end against the test server
 * reached through TestSupport. Each test logs in with a branch code ("01" or "02"), opens
 * InspecaoActivity with string extras "os" and "nroCheckin", and waits for the asynchronous loads
 * that fill the activity's static lists and adapters. It then clicks menu items, dialog buttons
 * and list rows, and checks the records the server store holds or the PDF files written to
 * external storage. The activity keeps its adapters in static fields shared across tests, so the
 * tests wait for an adapter to become non-null to know that loading has finished. Two helpers pick
 * the newest showing dialog that holds a given view and filter a server collection by an integer
 * field.
 */
package com.example.hondamobile.inspecao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.hondamobile.R;
import com.example.hondamobile.TestSupport;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InspecaoActivityTest {

    /**
     * The adapter fields are static and outlive the previous test. Without nulling them, every
     * wait on a non-null adapter would pass at once on stale data. Only the adapters are reset
     * here; the lists and ordemServico are left as they were.
     */
    @Before
    public void limpaEstado() {
        InspecaoActivity.inspecaoInternaAdapter = null;
        InspecaoActivity.sobCapoAdapter = null;
        InspecaoActivity.verificaNiveisAdapter = null;
        InspecaoActivity.sobVeiculoAdapter = null;
    }

    /** Dashboard -> checklist on the MBB branch: the four steps load one after the other. */
    @Test
    public void dashboardOpensTheChecklistAndTheFourStepsLoad() throws Exception {
        // Branch "02" is the login that yields the four-step checklist in these tests, while "01"
        // yields the single-step one.
        TestSupport.loginAs("consultor", "honda123", "02");
        DashboardInspecao dashboard = Robolectric.buildActivity(DashboardInspecao.class).setup().get();
        ((EditText) dashboard.findViewById(R.id.et_os)).setText("2001");
        ((EditText) dashboard.findViewById(R.id.et_nro_checkin)).setText("601");
        // The final-inspection button is pressed first to check that the OS number travels as
        // "os". getNextStartedActivity consumes each started intent, so the call at 64 sees only
        // the checklist intent.
        dashboard.findViewById(R.id.bt_inspecao_final).performClick();
        Intent fim = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("com.example.hondamobile.inspecao.InspecaoFinalActivity", fim.getComponent().getClassName());
        assertEquals("2001", fim.getStringExtra("os"));
        dashboard.findViewById(R.id.bt_inspecao).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(InspecaoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("601", intent.getStringExtra("nroCheckin"));

        // abre sets the component again on the dashboard's intent and builds the activity through
        // its full setup lifecycle.
        InspecaoActivity tela = abre(intent);
        // The under-vehicle adapter is the last of the four steps to load, so once it is set, all
        // four lists are filled.
        TestSupport.waitFor(() -> InspecaoActivity.sobVeiculoAdapter != null);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.ll_passo_dois).getVisibility());
        assertEquals(4, InspecaoActivity.inspecaoInternaList.size());
        assertEquals("Correias", InspecaoActivity.sobCapoList.get(0).getDescricao());
        assertEquals("Fluido de freio", InspecaoActivity.verificaNiveisList.get(1).getDescricao());
        assertEquals(3, ((ListView) tela.findViewById(R.id.lv_sob_veiculo)).getAdapter().getCount());
        // The "os" extra, typed as the text "2001", ends up as the int 2001 in the static
        // ordemServico.
        assertEquals(2001, InspecaoActivity.ordemServico);
    }

    /** HOND with dealer type M: only step 1 (its own checklist), the others hidden; printing offered. */
    @Test
    public void hondaMotoBranchLoadsOnlyStepOne() throws Exception {
        TestSupport.loginAs("consultor", "honda123", "01");
        // An "os" of "0" stands for a check-in with no open OS.
        InspecaoActivity tela = abre(intent("0", "510"));
        TestSupport.waitFor(() -> InspecaoActivity.inspecaoInternaAdapter != null);
        assertEquals("Inspe\u00e7\u00e3o da motocicleta", ((TextView) tela.findViewById(R.id.tv_passo_um)).getText().toString());
        assertEquals(5, InspecaoActivity.inspecaoInternaList.size());
        assertEquals(View.GONE, tela.findViewById(R.id.ll_passo_dois).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.ll_passos_tres_quatro).getVisibility());
        // This holds only because limpaEstado nulled the adapter; it shows that steps 2 to 4 were
        // never loaded on this branch.
        assertNull(InspecaoActivity.sobCapoAdapter);
        assertTrue(shadowOf(tela).getOptionsMenu().findItem(R.id.imprimir_actbar).isVisible());
    }

    /** Four-step flow: answers, observation and the technician signature are saved; no customer part. */
    @Test
    public void answersObservationAndTechnicianSignatureAreSaved() throws Exception {
        TestSupport.loginAs("consultor", "honda123", "02");
        InspecaoActivity tela = abre(intent("2001", "601"));
        TestSupport.waitFor(() -> InspecaoActivity.sobVeiculoAdapter != null);
        // On branch "02" the print item is hidden, whereas the branch "01" test above finds it
        // visible.
        assertFalse(shadowOf(tela).getOptionsMenu().findItem(R.id.imprimir_actbar).isVisible());

        ListView sobCapo = tela.findViewById(R.id.lv_sob_capo);
        // getView with a null convertView builds a fresh row bound to item 1. Clicking its
        // checkbox must write through to the static sobCapoList, which the next line checks.
        sobCapo.getAdapter().getView(1, null, sobCapo).findViewById(R.id.cb_check).performClick();
        assertTrue(InspecaoActivity.sobCapoList.get(1).isMarcacao());

        shadowOf(tela).clickMenuItem(R.id.salvar_actbar);
        // The save dialog is recognised by its confirm button; dialogCom waits until it is
        // showing.
        Dialog salvar = dialogCom(R.id.bt_confirmar);
        assertEquals(View.GONE, salvar.findViewById(R.id.ll_assinatura_cliente_inspecao).getVisibility());
        assertEquals(View.GONE, salvar.findViewById(R.id.ll_tem_ciencia).getVisibility());
        salvar.findViewById(R.id.bt_assinatura_tecnico).performClick();
        // The signature pad opens as its own dialog, and its save button stores the drawing, which
        // is uploaded as a check-in evidence.
        dialogCom(R.id.bt_assinatura_gravar).findViewById(R.id.bt_assinatura_gravar).performClick();
        // The test waits for the evidence upload before confirming, so the saved answers and the
        // signature do not race each other.
        TestSupport.waitFor(() -> !registros("checkinEvidencias", "NroCheckin", 601).isEmpty());

        ((EditText) salvar.findViewById(R.id.et_observacoes)).setText("Ru\u00eddo na suspens\u00e3o");
        salvar.findViewById(R.id.bt_confirmar).performClick();
        // One answer record is stored per step, so four records mean all the steps were sent.
        TestSupport.waitFor(() -> registros("inspecaoRespostas", "NroCheckin", 601).size() == 4);

        JsonObject evidencia = registros("checkinEvidencias", "NroCheckin", 601).get(0);
        assertEquals(2001, evidencia.get("NroOs").getAsInt());
        for (JsonObject passo : registros("inspecaoRespostas", "NroCheckin", 601)) {
            JsonObject primeiro = passo.getAsJsonArray("ItensChecklist").get(0).getAsJsonObject();
            JsonObject segundo = passo.getAsJsonArray("ItensChecklist").get(1).getAsJsonObject();
            // The observation typed in the save dialog lands only on the first item of step 1.
            if (passo.get("Passo").getAsInt() == 1) {
                assertEquals("Ru\u00eddo na suspens\u00e3o", primeiro.get("Observacao").getAsString());
            }
            // Only the under-hood step (Passo 2) had its item 1 ticked at 101. So for Passo 2 the
            // expected value is true, and for steps 1, 3 and 4 it is false.
            assertEquals(passo.get("Passo").getAsInt() == 2, segundo.get("Marcacao").getAsBoolean());
        }
    }

    /**
     * HOND/M without an OS: the customer signs and acknowledges, the acknowledgement is required,
     * the send dialog generates an OS, and the express OS (no service time yet) is printed; saving
     * again on the same screen generates no second OS.
     */
    @Test
    public void hondaMotoSaveWithCustomerSignatureGeneratesOs() throws Exception {
        TestSupport.loginAs("consultor", "honda123", "01");
        InspecaoActivity tela = abre(intent("0", "511"));
        TestSupport.waitFor(() -> InspecaoActivity.inspecaoInternaAdapter != null);

        shadowOf(tela).clickMenuItem(R.id.salvar_actbar);
        Dialog salvar = dialogCom(R.id.bt_confirmar);
        salvar.findViewById(R.id.bt_assinatura_cliente_inspecao).performClick();
        dialogCom(R.id.bt_assinatura_gravar).findViewById(R.id.bt_assinatura_gravar).performClick();
        // The customer signature goes to its own collection, keyed by check-in 511.
        TestSupport.waitFor(() -> !registros("assinaturasCliente", "NroCheckin", 511).isEmpty());

        // Confirming before picking either acknowledgement radio shows the toast below and does
        // not move on to the send dialog.
        salvar.findViewById(R.id.bt_confirmar).performClick();
        assertEquals("Confirme a ci\u00eancia do cliente para prosseguir.", ShadowToast.getTextOfLatestToast());
        salvar.findViewById(R.id.rb_ciente_inspecao).performClick();
        salvar.findViewById(R.id.bt_confirmar).performClick();

        // The send dialog is found by the same view that is clicked later to send it.
        Dialog envio = dialogCom(R.id.view_send_checklist);
        assertTrue(((RadioButton) envio.findViewById(R.id.rb_gerar_os)).isChecked());
        // Spinner position 1 is "Garantia", and choosing it is what yields CategoriaOS 2 in the
        // stored OS at 158.
        assertEquals("Garantia", ((Spinner) envio.findViewById(R.id.spinner_os)).getAdapter().getItem(1));
        ((Spinner) envio.findViewById(R.id.spinner_os)).setSelection(1);
        envio.findViewById(R.id.view_send_checklist).performClick();

        TestSupport.waitFor(() -> !registros("inspecaoOrdensServico", "NroCheckin", 511).isEmpty());
        JsonObject os = registros("inspecaoOrdensServico", "NroCheckin", 511).get(0);
        assertEquals(2, os.get("CategoriaOS").getAsInt());
        assertTrue(registros("cienciasInspecao", "NroCheckin", 511).get(0).get("Ciente").getAsBoolean());
        int nroOs = os.get("NroOs").getAsInt();
        // The activity's static ordemServico takes the generated number, which is why the second
        // save below must not generate another OS.
        TestSupport.waitFor(() -> InspecaoActivity.ordemServico == nroOs);
        // The success AlertDialog appears after the OS is created, and its positive button starts
        // the express OS print.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog sucesso = (AlertDialog) ShadowDialog.getLatestDialog();
        sucesso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The express OS PDF is named os_<n>_expressa.pdf inside the evidence folder of that OS.
        File pdf = new File(Environment.getExternalStorageDirectory(), "honda-mobile/evidencias/" + nroOs + "/os_" + nroOs + "_expressa.pdf");
        TestSupport.waitFor(pdf::exists);
        // The saved answers are linked to the newly generated OS number.
        assertEquals(nroOs, registros("inspecaoRespostas", "NroCheckin", 511).get(0).get("OrdemServico").getAsInt());

        shadowOf(tela).clickMenuItem(R.id.salvar_actbar);
        salvar = dialogCom(R.id.bt_confirmar);
        salvar.findViewById(R.id.rb_ciente_inspecao).performClick();
        salvar.findViewById(R.id.bt_confirmar).performClick();
        // This check expects nothing to happen, so the wait gets a 1.5-second deadline. The wait
        // ends either when the deadline passes or when a second OS appears, and the assert then
        // requires exactly one.
        long fim = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > fim || registros("inspecaoOrdensServico", "NroCheckin", 511).size() > 1);
        assertEquals(1, registros("inspecaoOrdensServico", "NroCheckin", 511).size());
    }

    /** HOND/M, send without generating an OS: the checklist is saved and the check-in PDF printed. */
    @Test
    public void sendWithoutOsPrintsTheCheckin() throws Exception {
        TestSupport.loginAs("consultor", "honda123", "01");
        InspecaoActivity tela = abre(intent("0", "512"));
        TestSupport.waitFor(() -> InspecaoActivity.inspecaoInternaAdapter != null);
        shadowOf(tela).clickMenuItem(R.id.salvar_actbar);
        Dialog salvar = dialogCom(R.id.bt_confirmar);
        // Choosing "not aware" also satisfies the required acknowledgement, and it is stored as
        // Ciente false at 198.
        salvar.findViewById(R.id.rb_nao_ciente_inspecao).performClick();
        salvar.findViewById(R.id.bt_confirmar).performClick();

        Dialog envio = dialogCom(R.id.view_send_checklist);
        envio.findViewById(R.id.rb_nao_gerar_os).performClick();
        // Choosing not to generate an OS disables the OS category spinner.
        assertFalse(envio.findViewById(R.id.spinner_os).isEnabled());
        envio.findViewById(R.id.view_send_checklist).performClick();

        // Without an OS, the check-in PDF is written as
        // checkins/<nroCheckin>/pdf_<nroCheckin>.pdf.
        File pdf = new File(Environment.getExternalStorageDirectory(), "honda-mobile/checkins/512/pdf_512.pdf");
        TestSupport.waitFor(pdf::exists);
        assertEquals(1, registros("inspecaoRespostas", "NroCheckin", 512).size());
        assertTrue(registros("inspecaoOrdensServico", "NroCheckin", 512).isEmpty());
        assertFalse(registros("cienciasInspecao", "NroCheckin", 512).get(0).get("Ciente").getAsBoolean());
    }

    /** Printing with an open OS: over 1 h of services asks for the express OS, else prints it directly. */
    @Test
    public void printAsksForExpressOsOnlyWhenTheServiceTimeAllows() throws Exception {
        TestSupport.loginAs("consultor", "honda123", "01");
        // With OS 1001 the print item asks about the express OS. Declining with the negative
        // button prints both the check-in and the regular OS PDF.
        InspecaoActivity tela = abre(intent("1001", "501"));
        TestSupport.waitFor(() -> InspecaoActivity.inspecaoInternaAdapter != null);
        shadowOf(tela).clickMenuItem(R.id.imprimir_actbar);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        File checkin = new File(Environment.getExternalStorageDirectory(), "honda-mobile/checkins/501/pdf_501.pdf");
        File os = new File(Environment.getExternalStorageDirectory(), "honda-mobile/evidencias/1001/os_1001.pdf");
        TestSupport.waitFor(() -> checkin.exists() && os.exists());

        // The second screen, for OS 1002, prints the express OS straight away. Neither the
        // check-in nor the regular OS PDF is written.
        InspecaoActivity outra = abre(intent("1002", "502"));
        // The adapters are not reset between the two screens of this test, so the adapter is
        // already set. Waiting on ordemServico 1002 as well ensures the second screen has loaded.
        TestSupport.waitFor(() -> InspecaoActivity.ordemServico == 1002 && InspecaoActivity.inspecaoInternaAdapter != null);
        shadowOf(outra).clickMenuItem(R.id.imprimir_actbar);
        File expressa = new File(Environment.getExternalStorageDirectory(), "honda-mobile/evidencias/1002/os_1002_expressa.pdf");
        TestSupport.waitFor(expressa::exists);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "honda-mobile/checkins/502/pdf_502.pdf").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "honda-mobile/evidencias/1002/os_1002.pdf").exists());
    }

    /** HOND/M with the server unreachable: a failed technician upload or customer signature save closes its progress. */
    @Test
    public void failedSignatureSavesCloseTheirProgress() throws Exception {
        TestSupport.loginAs("consultor", "honda123", "01");
        // All later server requests go to a port with no listener, so every call fails.
        TestSupport.pointAtClosedPort(RuntimeEnvironment.getApplication());
        InspecaoActivity tela = abre(intent("1001", "501"));
        shadowOf(tela).clickMenuItem(R.id.salvar_actbar);
        Dialog salvar = dialogCom(R.id.bt_confirmar);
        for (int assinatura : new int[]{R.id.bt_assinatura_tecnico, R.id.bt_assinatura_cliente_inspecao}) {
            salvar.findViewById(assinatura).performClick();
            dialogCom(R.id.bt_assinatura_gravar).findViewById(R.id.bt_assinatura_gravar).performClick();
            // The progress indicator must be up right after saving and must close once the upload
            // fails, for the technician and customer pads alike.
            assertTrue(TestSupport.comProgresso(tela));
            TestSupport.waitFor(() -> !TestSupport.comProgresso(tela));
        }
    }

    /** Leaving while the service time is asked for: its late answer no longer reaches the gone screen. */
    @Test
    public void leavingDropsThePendingRequests() throws Exception {
        TestSupport.loginAs("consultor", "honda123", "01");
        // The controller is kept, rather than going through abre, so the test can step the
        // activity through pause, stop and destroy.
        Intent intent = intent("1001", "501").setClassName("com.example.hondamobile", InspecaoActivity.class.getName());
        ActivityController<InspecaoActivity> tela = Robolectric.buildActivity(InspecaoActivity.class, intent).setup();
        TestSupport.waitFor(() -> InspecaoActivity.inspecaoInternaAdapter != null);
        // Printing starts the service-time request that is still pending when the screen is torn
        // down.
        shadowOf(tela.get()).clickMenuItem(R.id.imprimir_actbar);
        // errosAoSair runs the teardown and collects any errors raised afterwards. An empty list
        // means the late answer caused none.
        assertEquals(new ArrayList<>(), TestSupport.errosAoSair(() -> tela.pause().stop().destroy()));
    }

    /** Help, settings, exit and Up. */
    @Test
    public void menuItems() throws Exception {
        TestSupport.loginAs("consultor", "honda123", "02");
        InspecaoActivity tela = abre(intent("2001", "601"));
        TestSupport.waitFor(() -> InspecaoActivity.sobVeiculoAdapter != null);
        // Help shows a dialog, and the wait checks that it is actually showing.
        shadowOf(tela).clickMenuItem(R.id.ajuda_actbar);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(tela).clickMenuItem(R.id.configuracoes_actbar);
        assertEquals("com.example.hondamobile.configuracoes.ConfiguracaoActivity",
                shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        shadowOf(tela).clickMenuItem(R.id.sair_actbar);
        assertEquals("com.example.hondamobile.login.LoginActivity",
                shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // android.R.id.home is the Up button, and it finishes the screen.
        shadowOf(tela).clickMenuItem(android.R.id.home);
        assertTrue(tela.isFinishing());
    }

    /**
     * Both extras are passed as strings, as the dashboard sends them.
     */
    private static Intent intent(String os, String nroCheckin) {
        return new Intent().putExtra("os", os).putExtra("nroCheckin", nroCheckin);
    }

    /**
     * The intent is built empty, so the component must be set explicitly before the activity is
     * built.
     */
    private static InspecaoActivity abre(Intent intent) {
        intent.setClassName("com.example.hondamobile", InspecaoActivity.class.getName());
        return Robolectric.buildActivity(InspecaoActivity.class, intent).setup().get();
    }

    /** The newest shown dialog holding the view id. */
    private static Dialog dialogCom(int id) {
        // The lookup runs again after the wait so the dialog can be returned. It is the same
        // dialog unless a newer one opened in between.
        TestSupport.waitFor(() -> procura(id) != null);
        return procura(id);
    }

    /**
     * The scan runs from the newest shown dialog back and skips dismissed ones, so a closed
     * earlier dialog with the same view id is never returned. It returns null when none matches.
     */
    private static Dialog procura(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * Records without the field are skipped. The field is read with getAsInt, so it must be
     * numeric on every record that has it.
     */
    private static List<JsonObject> registros(String colecao, String campo, int valor) {
        List<JsonObject> achados = new ArrayList<>();
        for (JsonObject o : TestSupport.server().store().all(colecao)) {
            if (o.has(campo) && o.get(campo).getAsInt() == valor) {
                achados.add(o);
            }
        }
        return achados;
    }
}
