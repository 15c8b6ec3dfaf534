/*
 * Robolectric tests for the final inspection screen, always opened through DashboardInspecao the
 * way the app opens it. abre logs in with a branch code, types the OS, clicks the final-inspection
 * button and builds InspecaoFinalActivity from the started intent, keeping the controller in the
 * static field controle for later lifecycle calls. The tests tick boxes in rows drawn by the
 * adapters and switch between the solution and procedure tabs. They use menu items to add, save
 * and send, then read the server store for saved sheets, sends and signature evidence. The private
 * fragment fields listaAssinaturaInspecao and itensSalvos are read by reflection to tell when
 * asynchronous loads and saves have finished.
 */
package com.example.hondamobile.inspecao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.example.hondamobile.R;
import com.example.hondamobile.TestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InspecaoFinalActivityTest {

    /** Honda OS 1207: the saved solution and static items, the ten default dynamic items. */
    @Test
    public void openShowsTheSavedSheetAndTicksAnItem() throws Exception {
        // Branch "01" with OS 1207 loads a sheet that already holds a saved solution and static
        // items.
        InspecaoFinalActivity tela = abre("01", "1207");
        assertEquals(1207, InspecaoFinalActivity.ordemServico);
        // Exactly one saved solution row is drawn, and the adapter's static updated list holds its
        // text.
        assertEquals(1, lista(tela, R.id.lv_solucao).getAdapter().getCount());
        assertEquals("Troca da pastilha de freio dianteira", InspecaoFinalSolucaoRetornoAdapter.getListaAtualizada().get(0).getDescricao());
        assertEquals(3, lista(tela, R.id.lv_estatico).getAdapter().getCount());
        assertEquals(10, lista(tela, R.id.gv_dinamico).getAdapter().getCount());
        assertEquals(View.GONE, tela.findViewById(R.id.ll_inspecao_finalizada).getVisibility());
        // The first static item comes back ticked from the saved sheet.
        assertTrue(caixa(tela, R.id.lv_estatico, 0).isChecked());

        // Clicking the checkbox of a freshly drawn grid row must reach the dynamic adapter's
        // static updated list.
        caixa(tela, R.id.gv_dinamico, 1).performClick();
        assertTrue(InspecaoFinalSolucaoDinamicoAdapter.getListaAtualizada().get(1).getMarcacao());
    }

    /** Honda: add and type a solution, tick an item, save; finish refused for a bad list, then sent and printed. */
    @Test
    public void saveThenFinishWithInvalidAndValidEmailsAndPrint() throws Exception {
        InspecaoFinalActivity tela = abre("01", "1207");
        // add_solucao appends a blank solution row, taking the count from 1 to 2.
        shadowOf(tela).clickMenuItem(R.id.add_solucao);
        assertEquals(2, lista(tela, R.id.lv_solucao).getAdapter().getCount());
        ((EditText) linha(tela, R.id.lv_solucao, 1).findViewById(R.id.et_descricao)).setText("Regulagem do freio de m\u00e3o");
        caixa(tela, R.id.lv_estatico, 1).performClick();
        shadowOf(tela).clickMenuItem(R.id.salvar_solucao);
        // The sheet is looked up with revenda "1" although the login used "01", because the store
        // keeps the branch without the leading zero. The wait ends once both solutions are saved.
        TestSupport.waitFor(() -> inspecao("1", "1207").getAsJsonArray("SolucaoList").size() == 2);
        JsonObject salva = inspecao("1", "1207");
        assertEquals("Regulagem do freio de m\u00e3o", salva.getAsJsonArray("SolucaoList").get(1).getAsJsonObject().get("Descricao").getAsString());
        assertTrue(salva.getAsJsonArray("EstaticoList").get(1).getAsJsonObject().get("Marcacao").getAsBoolean());

        shadowOf(tela).clickMenuItem(R.id.salvar_inspecao);
        Dialog envio = ShadowDialog.getLatestDialog();
        EditText email = envio.findViewById(R.id.et_email);
        // A list whose second address is incomplete keeps the dialog open and sends nothing.
        email.setText("ana@cliente.com; financeiro@");
        envio.findViewById(R.id.bt_confirmar).performClick();
        assertTrue(envio.isShowing());
        assertEquals(0, envios("1207").size());

        // Once accepted, the list is stored with its uppercase letters lowered, as the assert at
        // 390 shows.
        email.setText("Ana@Cliente.com; financeiro@cliente.com");
        envio.findViewById(R.id.bt_confirmar).performClick();
        assertFalse(envio.isShowing());
        TestSupport.waitFor(() -> envios("1207").size() == 1);
        assertEquals("ana@cliente.com; financeiro@cliente.com", envios("1207").get(0).get("Emails").getAsString());
        File pdf = new File(Environment.getExternalStorageDirectory(), "honda-mobile/checkins/1207/ficha_gerenciamento.pdf");
        // The sheet PDF is written into the check-in folder of the OS. A PrintManager log entry
        // then shows that the file was handed to the print service.
        TestSupport.waitFor(pdf::isFile);
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("PrintManager").isEmpty());
        // Decoding as ISO-8859-1 maps each byte to exactly one char, so the PDF header check is
        // byte-exact.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
    }

    /** MBB/C: the default items; a procedure and a defect added and saved from the procedure screen. */
    @Test
    public void mbbAddsAProcedureAndADefectAndSavesThem() throws Exception {
        // Branch "02" with OS 4501 shows the finished-inspection panel and five default static
        // items.
        InspecaoFinalActivity tela = abre("02", "4501");
        assertEquals(View.VISIBLE, tela.findViewById(R.id.ll_inspecao_finalizada).getVisibility());
        assertEquals(5, lista(tela, R.id.lv_estatico).getAdapter().getCount());
        // The procedure tab has its own menu, with add for procedures and add_defeito for defects.
        tela.findViewById(R.id.bt_aba_procedimento).performClick();
        shadowOf(tela).clickMenuItem(R.id.add);
        shadowOf(tela).clickMenuItem(R.id.add_defeito);
        assertEquals(1, lista(tela, R.id.lv_itens).getAdapter().getCount());
        assertEquals(1, lista(tela, R.id.lv_defeitos_inspecao).getAdapter().getCount());
        ((EditText) linha(tela, R.id.lv_itens, 0).findViewById(R.id.et_procedimento)).setText("Reaperto das rodas");
        ((CheckBox) linha(tela, R.id.lv_itens, 0).findViewById(R.id.cb_ok)).performClick();
        ((EditText) linha(tela, R.id.lv_defeitos_inspecao, 0).findViewById(R.id.et_observacao)).setText("Ru\u00eddo na cabine");
        shadowOf(tela).clickMenuItem(R.id.salvar);
        TestSupport.waitFor(() -> inspecao("2", "4501") != null);
        JsonObject procedimento = inspecao("2", "4501").getAsJsonArray("ProcedimentoList").get(0).getAsJsonObject();
        assertEquals("Reaperto das rodas", procedimento.get("Procedimento").getAsString());
        // A ticked cb_ok is saved as the text "OK" in the procedure's Check field.
        assertEquals("OK", procedimento.get("Check").getAsString());
        assertEquals("Ru\u00eddo na cabine", inspecao("2", "4501").getAsJsonArray("DefeitoList").get(0).getAsJsonObject().get("Observacao").getAsString());

        // Reopening the same OS reloads the saved procedures into the static inspecaoFinalObjeto.
        abre("02", "4501");
        assertEquals("Reaperto das rodas", InspecaoFinalActivity.inspecaoFinalObjeto.getProcedimentoList().get(0).getProcedimento());
        // The stored sheet text carries the vehicle description from the server's test data.
        assertTrue(TestSupport.server().store().find("fichasGerenciamento", "NroOs", 4501).get("FichaGerenciamento").getAsString().contains("Actros 2651"));
    }

    /** Technician and inspector pads: each saved drawing is uploaded as the OS's signature evidence. */
    @Test
    public void technicianAndInspectorSignaturesAreUploaded() throws Exception {
        InspecaoFinalActivity tela = abre("02", "4501");
        tela.findViewById(R.id.bt_assinatura_tecnico).performClick();
        // The technician's drawing is uploaded as evidence with part code 188.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_assinatura_gravar).performClick();
        TestSupport.waitFor(() -> evidencia("4501", 188) != null);
        // The inspector pad opens from a text view, and its upload uses part code 189.
        tela.findViewById(R.id.tv_assinatura_inspetor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_assinatura_gravar).performClick();
        TestSupport.waitFor(() -> evidencia("4501", 189) != null);
        assertEquals("AssinaturaFichaCon", evidencia("4501", 189).get("Observacao").getAsString());
    }

    /** MBB/C, OS 4488 finished: items locked; a pending procedure blocks the flag until it is OK. */
    @Test
    public void finishedFlagLocksItemsAndPendingProcedureBlocksIt() throws Exception {
        // OS 4488 is stored as finished, so the flag starts ticked and every item checkbox starts
        // disabled.
        InspecaoFinalActivity tela = abre("02", "4488");
        CheckBox finalizada = tela.findViewById(R.id.cb_finalizar_inspecao);
        assertTrue(finalizada.isChecked());
        assertFalse(caixa(tela, R.id.lv_estatico, 0).isEnabled());
        assertFalse(caixa(tela, R.id.gv_dinamico, 0).isEnabled());
        tela.findViewById(R.id.bt_aba_procedimento).performClick();
        assertFalse(linha(tela, R.id.lv_itens, 0).findViewById(R.id.cb_ok).isEnabled());

        tela.findViewById(R.id.bt_aba_solucao).performClick();
        // Unticking the flag unlocks the items again.
        finalizada.performClick();
        assertFalse(finalizada.isChecked());
        assertTrue(caixa(tela, R.id.lv_estatico, 0).isEnabled());
        tela.findViewById(R.id.bt_aba_procedimento).performClick();
        // A newly added procedure has no OK tick, so it counts as pending. Switching tabs rebuilds
        // the solution fragment with temPendencia true in its arguments.
        shadowOf(tela).clickMenuItem(R.id.add);
        tela.findViewById(R.id.bt_aba_solucao).performClick();
        InspecaoFinalSolucaoFragment solucao = fragmento(tela, InspecaoFinalSolucaoFragment.class);
        assertTrue(solucao.getArguments().getBoolean("temPendencia"));
        // The test waits for both signatures to load, so the flag is refused only because of the
        // pending procedure.
        TestSupport.waitFor(() -> assinaturas(solucao) == 2);
        CheckBox bloqueada = solucao.getView().findViewById(R.id.cb_finalizar_inspecao);
        bloqueada.performClick();
        assertFalse(bloqueada.isChecked());
        assertFalse(InspecaoFinalActivity.inspecaoFinalObjeto.getFinalizada());

        tela.findViewById(R.id.bt_aba_procedimento).performClick();
        // Row 1 is the procedure added at 452, after the one the sheet already had, and ticking OK
        // clears the pendency.
        linha(tela, R.id.lv_itens, 1).findViewById(R.id.cb_ok).performClick();
        tela.findViewById(R.id.bt_aba_solucao).performClick();
        // fragmento returns only the fragment that is not hidden, which is the one rebuilt on this
        // tab switch.
        InspecaoFinalSolucaoFragment semPendencia = fragmento(tela, InspecaoFinalSolucaoFragment.class);
        assertFalse(semPendencia.getArguments().getBoolean("temPendencia"));
        TestSupport.waitFor(() -> assinaturas(semPendencia) == 2);
        CheckBox liberada = semPendencia.getView().findViewById(R.id.cb_finalizar_inspecao);
        liberada.performClick();
        assertTrue(liberada.isChecked());
        assertTrue(InspecaoFinalActivity.inspecaoFinalObjeto.getFinalizada());
    }

    /** MBB/C finish without printing: the sheet PDF and e-mails are asked for, then the screen closes. */
    @Test
    public void mbbFinishWithoutPrintingClosesTheScreen() throws Exception {
        InspecaoFinalActivity tela = abre("02", "4488");
        // The solution is saved first, and the wait on itensSalvos ensures the save is done before
        // sending.
        shadowOf(tela).clickMenuItem(R.id.salvar_solucao);
        TestSupport.waitFor(() -> itensSalvos(tela));
        shadowOf(tela).clickMenuItem(R.id.salvar_inspecao);
        Dialog envio = ShadowDialog.getLatestDialog();
        ((EditText) envio.findViewById(R.id.et_email)).setText("frota@transportes.com");
        // The print box is toggled here, and that toggle is what makes this a finish without
        // printing.
        envio.findViewById(R.id.cb_imprimir).performClick();
        envio.findViewById(R.id.bt_confirmar).performClick();
        // After the send, the activity finishes itself.
        TestSupport.waitFor(tela::isFinishing);
        assertEquals("frota@transportes.com", envios("4488").get(0).get("Emails").getAsString());
    }

    /** Honda and MBB/C: typed solutions, ticks and then the saved state survive round trips that change the pendency. */
    @Test
    public void tabRoundTripsKeepTypedSolutionsTicksAndSavedState() throws Exception {
        // Each pair is a branch code and an OS, so the same round trip is checked on both
        // branches.
        for (String[] os : new String[][]{{"01", "1002"}, {"02", "2001"}}) {
            InspecaoFinalActivity tela = abre(os[0], os[1]);
            shadowOf(tela).clickMenuItem(R.id.add_solucao);
            ((EditText) linha(tela, R.id.lv_solucao, 0).findViewById(R.id.et_descricao)).setText("Aperto das rodas");
            ((EditText) linha(tela, R.id.lv_solucao, 1).findViewById(R.id.et_descricao)).setText("Regulagem do freio");
            caixa(tela, R.id.lv_estatico, 1).performClick();
            caixa(tela, R.id.gv_dinamico, 2).performClick();
            // Leaving for the procedure tab and coming back rebuilds the solution rows. The typed
            // text and ticks must survive in the adapters' lists.
            tela.findViewById(R.id.bt_aba_procedimento).performClick();
            shadowOf(tela).clickMenuItem(R.id.add);
            tela.findViewById(R.id.bt_aba_solucao).performClick();
            assertEquals("Regulagem do freio", ((EditText) linha(tela, R.id.lv_solucao, 1).findViewById(R.id.et_descricao)).getText().toString());
            assertEquals("Aperto das rodas", InspecaoFinalSolucaoRetornoAdapter.getListaAtualizada().get(0).getDescricao());
            assertTrue(caixa(tela, R.id.lv_estatico, 1).isChecked());
            assertTrue(caixa(tela, R.id.gv_dinamico, 2).isChecked());

            shadowOf(tela).clickMenuItem(R.id.salvar_solucao);
            TestSupport.waitFor(() -> itensSalvos(tela));
            // Ticking a procedure after saving changes the pendency, yet itensSalvos must still be
            // true when the solution tab comes back.
            tela.findViewById(R.id.bt_aba_procedimento).performClick();
            linha(tela, R.id.lv_itens, 0).findViewById(R.id.cb_ok).performClick();
            tela.findViewById(R.id.bt_aba_solucao).performClick();
            assertTrue(itensSalvos(tela));
            assertEquals(2, lista(tela, R.id.lv_solucao).getAdapter().getCount());
        }
    }

    /** Honda OS 1001, held by the stand-in without a sheet: a new inspection that saves and finishes. */
    @Test
    public void osWithoutSheetStartsANewInspectionThatSavesAndFinishes() throws Exception {
        InspecaoFinalActivity tela = abre("01", "1001");
        // With no saved sheet the screen starts one blank solution row.
        assertEquals("", InspecaoFinalSolucaoRetornoAdapter.getListaAtualizada().get(0).getDescricao());
        shadowOf(tela).clickMenuItem(R.id.salvar_solucao);
        TestSupport.waitFor(() -> itensSalvos(tela));
        // The new inspection saves the five default static items.
        assertEquals(5, inspecao("1", "1001").getAsJsonArray("EstaticoList").size());
        shadowOf(tela).clickMenuItem(R.id.salvar_inspecao);
        Dialog envio = ShadowDialog.getLatestDialog();
        envio.findViewById(R.id.cb_imprimir).performClick();
        envio.findViewById(R.id.bt_confirmar).performClick();
        TestSupport.waitFor(() -> envios("1001").size() == 1);
    }

    /** A sheet PDF on a network share (path starting with two backslashes) goes to its check-in folder. */
    @Test
    public void networkSharePdfIsDownloaded() throws Exception {
        InspecaoFinalActivity tela = abre("01", "1207");
        JsonObject guardado = new JsonObject();
        // The stored path doubles each backslash between folders, while the path invoked at 542
        // keeps single ones past the leading pair. The file lands in checkins/7001, the folder
        // named just before the file name.
        guardado.addProperty("Caminho", "\\\\srv\\\\pdf\\\\7001\\\\ficha_gerenciamento.pdf");
        guardado.addProperty("Conteudo", "%PDF-1.4\n%%EOF\n");
        TestSupport.server().store().put("inspecaoPdfs", "Caminho", guardado);
        // preparaImpressaoFinal is private, so it is looked up and called by reflection on the
        // visible solution fragment.
        Method prepara = InspecaoFinalSolucaoFragment.class.getDeclaredMethod("preparaImpressaoFinal", String.class);
        prepara.setAccessible(true);
        prepara.invoke(fragmento(tela, InspecaoFinalSolucaoFragment.class), "\\\\srv\\pdf\\7001\\ficha_gerenciamento.pdf");
        TestSupport.waitFor(new File(Environment.getExternalStorageDirectory(), "honda-mobile/checkins/7001/ficha_gerenciamento.pdf")::isFile);
    }

    /**
     * MBB/C, server gone after the save: a failed signature upload or sheet print closes its
     * progress, and a print still pending when the screen is left fails quietly.
     */
    @Test
    public void failedUploadAndPrintCloseTheirProgressAndLeavingIsQuiet() throws Exception {
        InspecaoFinalActivity tela = abre("02", "4488");
        shadowOf(tela).clickMenuItem(R.id.salvar_solucao);
        TestSupport.waitFor(() -> itensSalvos(tela));
        // Only after the save succeeds is the server redirected to a closed port, so the later
        // upload and print fail.
        TestSupport.pointAtClosedPort(tela);
        tela.findViewById(R.id.bt_aba_procedimento).performClick();
        // Adding a procedure and coming back rebuilds the solution fragment before the signature
        // pad is used.
        shadowOf(tela).clickMenuItem(R.id.add);
        tela.findViewById(R.id.bt_aba_solucao).performClick();
        tela.findViewById(R.id.bt_assinatura_tecnico).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_assinatura_gravar).performClick();
        assertTrue(TestSupport.comProgresso(tela));
        TestSupport.waitFor(() -> !TestSupport.comProgresso(tela));
        shadowOf(tela).clickMenuItem(R.id.salvar_inspecao);
        Dialog envio = ShadowDialog.getLatestDialog();
        ((EditText) envio.findViewById(R.id.et_email)).setText("frota@transportes.com");
        envio.findViewById(R.id.bt_confirmar).performClick();
        // The failed send-and-print must raise and then close its progress indicator.
        assertTrue(TestSupport.comProgresso(tela));
        TestSupport.waitFor(() -> !TestSupport.comProgresso(tela));

        // A second send starts a print that is still pending when the teardown below runs.
        shadowOf(tela).clickMenuItem(R.id.salvar_inspecao);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirmar).performClick();
        // controle holds the controller from the last abre, which here is the screen under test.
        assertEquals(new ArrayList<>(), TestSupport.errosAoSair(() -> controle.pause().stop().destroy()));
    }

    // ---- helpers ----

    private static ActivityController<InspecaoFinalActivity> controle;

    /** Through the inspection dashboard, as the app opens it. */
    private static InspecaoFinalActivity abre(String filial, String os) throws Exception {
        // Each call logs in again and builds a new dashboard, so tests can reopen an OS or switch
        // branch in the middle.
        TestSupport.loginAs("consultor", "honda123", filial);
        DashboardInspecao dashboard = Robolectric.buildActivity(DashboardInspecao.class).setup().get();
        ((EditText) dashboard.findViewById(R.id.et_os)).setText(os);
        dashboard.findViewById(R.id.bt_inspecao_final).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // The controller is kept in the static field so a test can step this same activity through
        // its lifecycle.
        controle = Robolectric.buildActivity(InspecaoFinalActivity.class, intent).setup();
        InspecaoFinalActivity tela = controle.get();
        // The wait ensures that the solution fragment exists before any test looks up its views.
        TestSupport.waitFor(() -> fragmento(tela, InspecaoFinalSolucaoFragment.class) != null);
        return tela;
    }

    /**
     * Returns the first fragment of the given type that is not hidden, or null when none is found.
     * Earlier instances hidden by tab switches are skipped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragmento(InspecaoFinalActivity tela, Class<T> tipo) {
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            if (tipo.isInstance(f) && !f.isHidden()) {
                return (T) f;
            }
        }
        return null;
    }

    /**
     * Both the ListView rows and the GridView of dynamic items are AbsListViews, so one helper
     * serves every list.
     */
    private static AbsListView lista(InspecaoFinalActivity tela, int id) {
        return tela.findViewById(id);
    }

    /** The row as the list's adapter draws it now. */
    private static View linha(InspecaoFinalActivity tela, int lista, int linha) {
        // A null convertView makes the adapter draw a new row from its current data rather than
        // reuse the one on screen. Clicks on that row still reach the adapter's list.
        return lista(tela, lista).getAdapter().getView(linha, null, lista(tela, lista));
    }

    private static CheckBox caixa(InspecaoFinalActivity tela, int lista, int linha) {
        // Static and dynamic rows share the cb_check id, so this works for lists and the grid
        // alike.
        return linha(tela, lista, linha).findViewById(R.id.cb_check);
    }

    /**
     * Matches the sheet on Revenda and NroOs as strings. InspecaoFinal may be stored as JSON text,
     * which is parsed here, or as an object. The method returns null when there is no sheet or the
     * field is JSON null.
     */
    private static JsonObject inspecao(String revenda, String os) {
        JsonObject ficha = TestSupport.server().store().find("fichasGerenciamento",
                f -> f.get("Revenda").getAsString().equals(revenda) && f.get("NroOs").getAsString().equals(os));
        JsonElement inspecao = ficha == null ? JsonNull.INSTANCE : ficha.get("InspecaoFinal");
        if (inspecao.isJsonNull()) {
            return null;
        }
        return inspecao.isJsonPrimitive() ? new JsonParser().parse(inspecao.getAsString()).getAsJsonObject() : inspecao.getAsJsonObject();
    }

    /**
     * The OS is compared as a string, so every send record must carry NroOs.
     */
    private static List<JsonObject> envios(String os) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : TestSupport.server().store().all("fichasEnvios")) {
            if (e.get("NroOs").getAsString().equals(os)) {
                l.add(e);
            }
        }
        return l;
    }

    /**
     * Finds the evidence of an OS by its part code, which is 188 or 189 in these tests.
     */
    private static JsonObject evidencia(String os, int parte) {
        return TestSupport.server().store().find("checkinEvidencias",
                e -> e.get("NroOs").getAsString().equals(os) && e.get("CodigoParteVeiculo").getAsInt() == parte);
    }

    /**
     * The fragment loads its signatures asynchronously, and this count shows when they have
     * arrived.
     */
    private static int assinaturas(InspecaoFinalSolucaoFragment solucao) {
        return ((List<?>) campo(solucao, "listaAssinaturaInspecao")).size();
    }

    private static boolean itensSalvos(InspecaoFinalActivity tela) {
        return (Boolean) campo(fragmento(tela, InspecaoFinalSolucaoFragment.class), "itensSalvos");
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses. Any
     * reflection failure is turned into an AssertionError so that the test fails.
     */
    private static Object campo(Object dono, String nome) {
        try {
            Field f = dono.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return f.get(dono);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
