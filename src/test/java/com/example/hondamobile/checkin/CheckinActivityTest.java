/*
 * Robolectric tests of the check-in screens after the client step, driven through real views and
 * checked against the JSON records the StandIn server stores. setUp logs in and has
 * buscarClienteEVeiculo open CheckinActivity and look up the client and vehicle. It then sends the
 * check-in, waits for EvidenciasFragment's static marker list, and answers the dialog that follows
 * with its negative button. Tests move between steps with passo, run ManutencaoEvidenciaActivity
 * through editar, and read stored records with ClienteFragmentTest.achar. The controle and
 * activity fields and the static marker list carry setUp's state into each test.
 */
package com.example.hondamobile.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.hondamobile.R;
import com.example.hondamobile.TestSupport;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import linx.lib.model.checklist.ItemChecklistApollo;
import linx.lib.model.general.ModoOperacao;
import linx.lib.model.oficina.checkin.EvidenciaMarcacao;
import linx.lib.model.oficina.evidencia.Evidencia;
import linx.lib.model.oficina.evidencia.EvidenciaMultipart;

/** Check-in after the client step: checklist, evidence editor, damage sketch and summary, on a check-in already sent. */
@RunWith(RobolectricTestRunner.class)
public class CheckinActivityTest {
    /**
     * Set by buscarClienteEVeiculo. It is kept so a test can drive the activity's lifecycle, as
     * sairComEnviosEmCursoNaoQuebra does when leaving.
     */
    private ActivityController<CheckinActivity> controle;
    private CheckinActivity activity;

    @Before
    public void setUp() {
        // The branch with code 01 becomes the selected one before the check-in screen opens.
        TestSupport.loginAs("consultor", "honda123", "01");
        buscarClienteEVeiculo().btEnviarCheckin.performClick();
        // The wait ends only once the sending has set the static marker list. The negative answer
        // to the dialog that follows is the same one checklistQueChegaComOPassoAbertoAparece gives
        // before finding the checklist step open.
        TestSupport.waitFor(() -> EvidenciasFragment.marcacaoList != null);
        ClienteFragmentTest.clicar((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
    }

    /** Opens a new check-in screen and finds the client and the vehicle. */
    private ClienteFragment buscarClienteEVeiculo() {
        // setup() takes the activity through create, start and resume, so the client step is
        // already in the container when it is looked up.
        controle = Robolectric.buildActivity(CheckinActivity.class).setup();
        activity = controle.get();
        ClienteFragment f = (ClienteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.checkin_container);
        f.etCgcCpf.setText("12345678901");
        f.btBuscarCpf.performClick();
        // The CPF search answers asynchronously; waitFor idles the main looper until the found
        // client is set, before the plate search runs.
        TestSupport.waitFor(() -> f.cliente != null);
        f.etPlaca.setText("ABC1D23");
        f.btBuscarVeiculo.performClick();
        // The vehicle search counts as done once the model field has text.
        TestSupport.waitFor(() -> f.etModelo.length() > 0);
        return f;
    }

    /**
     * Clicks a step button and returns the first fragment of the requested type in the manager. An
     * AssertionError naming the type is thrown when there is none. A fragment left from an earlier
     * click matches too, which lets a test return to a step it already opened.
     */
    private <T extends Fragment> T passo(int botao, Class<T> tipo) {
        activity.findViewById(botao).performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (tipo.isInstance(f))
                return tipo.cast(f);
        throw new AssertionError(tipo);
    }

    /**
     * Finds the stored evidence record by its sequence number. Tests also use the null result to
     * confirm that the server removed a record.
     */
    private static JsonObject evidencia(int sequencia) {
        return ClienteFragmentTest.achar("checkinEvidencias", "SequenciaEvidencia", String.valueOf(sequencia));
    }

    /**
     * Clicks an entry in the most recent AlertDialog's list; here those are the action popups of
     * checklist items and sketch markers.
     */
    private static void escolher(int item) {
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
    }

    /** Runs the evidence editor the intent opens: a new photo from the camera, the observation, save. */
    private Intent editar(Intent intent, String observacao, boolean novaFoto) {
        // The editor is built from the intent the caller started, so it receives the same
        // EvidenciaMultipart and check-in number.
        ManutencaoEvidenciaActivity editor = Robolectric.buildActivity(ManutencaoEvidenciaActivity.class, intent).setup().get();
        if (novaFoto) {
            editor.findViewById(R.id.bt_evidencia_foto).performClick();
            // The photo button must start an image-capture intent. The 8x8 bitmap under "data" is
            // delivered as that intent's result.
            Intent camera = shadowOf(editor).getNextStartedActivity();
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            shadowOf(editor).receiveResult(camera, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        }
        ((EditText) editor.findViewById(R.id.et_evidencia_observacao)).setText(observacao);
        // Saving finishes the editor asynchronously, hence the wait on isFinishing.
        editor.findViewById(R.id.bt_evidencia_salvar).performClick();
        TestSupport.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Callers pass this intent to receiveResult, so the check-in screen gets what the editor
        // returned.
        return shadowOf(editor).getResultIntent();
    }

    @Test
    public void checklistOkAtencaoRepararComObservacao() {
        // getView on the adapter yields a row without laying out the list. The clicks below change
        // the activity's checklist items, as the asserts check.
        ListView lista = (ListView) passo(R.id.bt_passo_checklist, ChecklistFragment.class).getView();
        View linha = lista.getAdapter().getView(0, null, lista);
        ItemChecklistApollo freios = activity.getItensChecklist().get(0);
        EditText observacao = linha.findViewById(R.id.sp_checkin_checklist_observacao);

        // Choosing repair shows the observation field, and the text typed there becomes the item's
        // observation.
        linha.findViewById(R.id.rb_checkin_checklist_reparo).performClick();
        assertEquals(View.VISIBLE, observacao.getVisibility());
        observacao.setText("Pastilha gasta");
        assertTrue(freios.isReparar() && !freios.isOk());
        assertEquals("Pastilha gasta", freios.getObservacao());

        // The attention option is visible on the first item but invisible on the second. Choosing
        // it clears repair.
        View atencao = linha.findViewById(R.id.rb_checkin_checklist_atencao);
        assertEquals(View.VISIBLE, atencao.getVisibility());
        atencao.performClick();
        assertTrue(freios.isAtencao() && !freios.isReparar());
        View pneus = lista.getAdapter().getView(1, null, lista);
        assertEquals(View.INVISIBLE, pneus.findViewById(R.id.rb_checkin_checklist_atencao).getVisibility());
        pneus.findViewById(R.id.rb_checkin_checklist_ok).performClick();
        assertTrue(activity.getItensChecklist().get(1).isOk());

        // Back to repair before sending, so the stored first item carries Reparar true.
        linha.findViewById(R.id.rb_checkin_checklist_reparo).performClick();
        activity.callEnviarCheckin();
        JsonObject checkin = ClienteFragmentTest.achar("checkins", "NroCheckin", "" + activity.getCodigoCheckin());
        // The send is asynchronous, so the test waits until 3 items are stored with the first
        // marked for repair. The observation is stored under IdOpcaoNOK. checkin is read before
        // the send completes and polled afterwards, so the wait only ends if that object shows the
        // update.
        TestSupport.waitFor(() -> checkin.getAsJsonArray("ItensChecklist").size() == 3
                && checkin.getAsJsonArray("ItensChecklist").get(0).getAsJsonObject().get("Reparar").getAsBoolean());
        assertEquals("Pastilha gasta", checkin.getAsJsonArray("ItensChecklist").get(0).getAsJsonObject().get("IdOpcaoNOK").getAsString());
    }

    /** "Continuar" tapped before the check-in's checklist arrives: its rows show as soon as it does. */
    @Test
    public void checklistQueChegaComOPassoAbertoAparece() {
        // A check-in of its own, so that its sending runs under the TestScheduler set up below.
        ClienteFragment cliente = buscarClienteEVeiculo();
        // io work now queues on the TestScheduler until triggerActions runs it. This lets the test
        // open the checklist step before the checklist request is answered.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        ListView lista;
        try {
            cliente.btEnviarCheckin.performClick();
            // The first trigger runs the io work queued so far, enough for the check-in number to
            // arrive.
            io.triggerActions();
            TestSupport.waitFor(() -> activity.getCodigoCheckin() != 0);
            ClienteFragmentTest.clicar((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
            // The second fragment in the manager, after the client step, must be the visible
            // checklist.
            Fragment checklist = activity.getSupportFragmentManager().getFragments().get(1);
            assertTrue(checklist instanceof ChecklistFragment && checklist.isVisible());
            lista = (ListView) checklist.getView();
            // No rows yet, because the checklist request is still queued.
            assertEquals(0, lista.getChildCount());
            // Releases the checklist request while its step is open.
            io.triggerActions();
        } finally {
            // Restores the io scheduler even when an assert fails, so other tests do not run on
            // the TestScheduler.
            RxJavaPlugins.reset();
        }
        TestSupport.waitFor(() -> activity.getItensChecklist().size() == 3);
        // The 3 rows appear in the list that was already open, without the step being opened
        // again.
        assertEquals(3, lista.getChildCount());
    }

    @Test
    public void iconeDaCameraAbreAsEvidenciasDoItem() {
        ListView lista = (ListView) passo(R.id.bt_passo_checklist, ChecklistFragment.class).getView();
        View linha = lista.getAdapter().getView(0, null, lista);
        // The camera icon is clicked with the first item set to repair.
        linha.findViewById(R.id.rb_checkin_checklist_reparo).performClick();
        linha.findViewById(R.id.iv_evidencia_checklist).performClick();
        // With no evidence yet, the item's popup offers a single action.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        escolher(0);
        // The popup's action starts the editor in INCLUIR_CHECKLIST mode, for vehicle part 183 and
        // the first item's code, 1.
        Intent pedido = shadowOf(activity).getNextStartedActivity();
        EvidenciaMultipart edm = pedido.getParcelableExtra("evidencia_multipart");
        assertEquals(ModoOperacao.INCLUIR_CHECKLIST, edm.getMode());
        assertEquals(183, edm.getCodigoParteVeiculo());
        assertEquals(1, edm.getCodigoItemChecklist());

        // The editor's result goes back to the check-in screen. The screen marks item 1 as having
        // evidence, and the stored record gets IdItemCheckin 1.
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, editar(pedido, "Disco riscado", true));
        assertTrue(activity.itemChecklistPossuiEvidencia(1));
        int sequencia = activity.getEvidenciasGeral().get(0).getSequenciaEvidencia();
        assertEquals("1", evidencia(sequencia).get("IdItemCheckin").getAsString());
        // A fresh row shows the red camera icon once the item has evidence.
        linha = lista.getAdapter().getView(0, null, lista);
        assertEquals(R.drawable.camera_big_red, shadowOf(((ImageView) linha.findViewById(R.id.iv_evidencia_checklist)).getDrawable()).getCreatedFromResId());

        // the item's evidence is found in the general list by the popup's action id
        linha.findViewById(R.id.iv_evidencia_checklist).performClick();
        // The second entry opens the existing evidence in ALTERAR_CHECKLIST mode, with its
        // sequence and observation.
        escolher(1);
        edm = shadowOf(activity).getNextStartedActivity().getParcelableExtra("evidencia_multipart");
        assertEquals(ModoOperacao.ALTERAR_CHECKLIST, edm.getMode());
        assertEquals(sequencia, edm.getSequenciaEvidencia());
        assertEquals("Disco riscado", edm.getObservacao());

        // Ok drops the item's evidences
        linha.findViewById(R.id.rb_checkin_checklist_ok).performClick();
        assertFalse(activity.itemChecklistPossuiEvidencia(1));
        // The stored record is removed asynchronously, hence the wait.
        TestSupport.waitFor(() -> evidencia(sequencia) == null);
    }

    /**
     * Builds an editor intent for a new evidence with INCLUIR mode, vehicle part 186, vehicle type
     * 16 and an empty observation. It also carries the current check-in number.
     */
    private Intent novaEvidencia() {
        EvidenciaMultipart edm = new EvidenciaMultipart();
        edm.setMode(ModoOperacao.INCLUIR);
        edm.setCodigoParteVeiculo(186);
        edm.setCodigoTipoVeiculo(16);
        edm.setObservacao("");
        return new Intent(activity, ManutencaoEvidenciaActivity.class).putExtra("evidencia_multipart", edm)
                .putExtra("checkin", activity.getCodigoCheckin());
    }

    @Test
    public void editorIncluiAlteraEExcluiUmaFoto() {
        // Including with a new photo stores a record whose observation, photo id and photo path
        // match the returned EvidenciaMultipart.
        EvidenciaMultipart incluida = editar(novaEvidencia(), "Para-choque", true).getParcelableExtra("evidencia_multipart");
        assertEquals(ModoOperacao.INCLUIR, incluida.getMode());
        JsonObject salva = evidencia(incluida.getSequenciaEvidencia());
        assertEquals("Para-choque", salva.get("Observacao").getAsString());
        assertEquals(incluida.getIdFoto(), salva.get("IdFoto").getAsLong());
        assertEquals(incluida.getImageName(), salva.get("CaminhoFoto").getAsString());

        // The returned object is reopened in ALTERAR mode and saved without a new photo. The
        // sequence and the photo id are kept, and only the observation changes.
        incluida.setMode(ModoOperacao.ALTERAR);
        Intent alterar = novaEvidencia().putExtra("evidencia_multipart", incluida);
        EvidenciaMultipart alterada = editar(alterar, "Para-choque dianteiro", false).getParcelableExtra("evidencia_multipart");
        assertEquals(ModoOperacao.ALTERAR, alterada.getMode());
        assertEquals(incluida.getSequenciaEvidencia(), alterada.getSequenciaEvidencia());
        // salva was read before the change, so this passes only if that object shows the server's
        // update.
        assertEquals("Para-choque dianteiro", salva.get("Observacao").getAsString());
        assertEquals(incluida.getIdFoto(), salva.get("IdFoto").getAsLong());

        // The delete button, on the same intent, returns EXCLUIR and the stored record disappears.
        ManutencaoEvidenciaActivity editor = Robolectric.buildActivity(ManutencaoEvidenciaActivity.class, alterar).setup().get();
        editor.findViewById(R.id.bt_evidencia_excluir).performClick();
        TestSupport.waitFor(editor::isFinishing);
        EvidenciaMultipart excluida = shadowOf(editor).getResultIntent().getParcelableExtra("evidencia_multipart");
        assertEquals(ModoOperacao.EXCLUIR, excluida.getMode());
        assertNull(evidencia(incluida.getSequenciaEvidencia()));
    }

    @Test
    public void editorSemFotoNaoIncluiNada() {
        // In include mode the delete button is hidden, and saving without a photo leaves the
        // editor open.
        ManutencaoEvidenciaActivity editor = Robolectric.buildActivity(ManutencaoEvidenciaActivity.class, novaEvidencia()).setup().get();
        assertEquals(View.GONE, editor.findViewById(R.id.bt_evidencia_excluir).getVisibility());
        editor.findViewById(R.id.bt_evidencia_salvar).performClick();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void croquiMarcaAbreEvidenciasExcluiESalva() {
        EvidenciasFragment croqui = passo(R.id.bt_passo_evidencias, EvidenciasFragment.class);
        ViewGroup sketch = croqui.getView().findViewById(R.id.ll_sketch_moto);
        // The scratch tool is chosen before the touch. A touch at (50, 60) then adds one marker
        // view to the sketch, with type "1".
        croqui.getView().findViewById(R.id.iv_riscado_2w).performClick();
        int antes = sketch.getChildCount();
        sketch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
        assertEquals(antes + 1, sketch.getChildCount());
        assertEquals("1", EvidenciasFragment.marcacaoList.get(0).getTipo());
        JsonObject checkin = ClienteFragmentTest.achar("checkins", "NroCheckin", "" + activity.getCodigoCheckin());
        // The marker reaches the stored check-in's Marcacoes asynchronously.
        TestSupport.waitFor(() -> checkin.has("Marcacoes") && checkin.getAsJsonArray("Marcacoes").size() == 1);

        // the marker's popup: new video, new photo
        View marcador = sketch.getChildAt(antes);
        marcador.performClick();
        escolher(1);
        Intent pedido = shadowOf(activity).getNextStartedActivity();
        // The editor intent carries the marker's view id under "id", which is what ties the result
        // back to that marker.
        assertEquals(marcador.getId(), pedido.getIntExtra("id", -1));
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, editar(pedido, "Risco no tanque", true));
        // The result adds one evidence sequence to the marker.
        assertEquals(1, EvidenciasFragment.marcacaoList.get(0).getSequenciaEvidencia().size());
        Evidencia tirada = activity.getEvidencias().get(0);
        assertEquals("Risco no tanque", tirada.getObservacao());
        marcador.performClick();
        // With an evidence attached, the marker's popup lists 3 entries.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();

        // save: the marker list and the sketch picture
        croqui.onOptionsItemSelected(new RoboMenuItem(R.id.salvar_actbar));
        // The sketch picture's record, found by its observation, has vehicle part 191. The stored
        // marker keeps its one evidence sequence.
        TestSupport.waitFor(() -> ClienteFragmentTest.achar("checkinEvidencias", "Observacao", "SketchHonda") != null);
        assertEquals(191, ClienteFragmentTest.achar("checkinEvidencias", "Observacao", "SketchHonda").get("CodigoParteVeiculo").getAsInt());
        assertEquals(1, checkin.getAsJsonArray("Marcacoes").get(0).getAsJsonObject().getAsJsonArray("SequenciaEvidencia").size());

        // delete mode: the marker and its evidence go
        croqui.getView().findViewById(R.id.iv_deletar_2w).performClick();
        marcador.performClick();
        // Confirming removes the marker. Its evidence then leaves the activity's list and the
        // server.
        ClienteFragmentTest.clicar((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(EvidenciasFragment.marcacaoList.isEmpty());
        TestSupport.waitFor(() -> !activity.getEvidencias().contains(tirada));
        assertNull(evidencia(tirada.getSequenciaEvidencia()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resumoMostraEvidenciasAssinaturasEEnvia() {
        // The included evidence is added to the general list by hand, so the summary grid has one
        // item to show.
        EvidenciaMultipart incluida = editar(novaEvidencia(), "Farol", true).getParcelableExtra("evidencia_multipart");
        Evidencia evidencia = new Evidencia();
        evidencia.setSequenciaEvidencia(incluida.getSequenciaEvidencia());
        evidencia.setCaminhoFoto(incluida.getImageName());
        evidencia.setIdFoto(incluida.getIdFoto());
        evidencia.setCodigoParteVeiculo(186);
        activity.getEvidenciasGeral().add(evidencia);

        ResumoFragment resumo = passo(R.id.bt_passo_resumo, ResumoFragment.class);
        GridView grade = resumo.getView().findViewById(R.id.gvResumoCheckin);
        assertEquals(1, grade.getAdapter().getCount());

        // Each signature is saved as an evidence: the client's under part 182 and the consultant's
        // under 185.
        resumo.getView().findViewById(R.id.bt_checkin_assinatura_cliente).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_assinatura_gravar).performClick();
        TestSupport.waitFor(() -> ClienteFragmentTest.achar("checkinEvidencias", "CodigoParteVeiculo", "182") != null);
        resumo.getView().findViewById(R.id.tv_checkin_assinatura_consultor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_assinatura_gravar).performClick();
        TestSupport.waitFor(() -> ClienteFragmentTest.achar("checkinEvidencias", "CodigoParteVeiculo", "185") != null);
        // The grid still shows one item after both signatures.
        assertEquals(1, grade.getAdapter().getCount());

        // Sending from the summary stores the 3 checklist items on the check-in.
        resumo.onOptionsItemSelected(new RoboMenuItem(R.id.enviar_actbar));
        JsonObject checkin = ClienteFragmentTest.achar("checkins", "NroCheckin", "" + activity.getCodigoCheckin());
        TestSupport.waitFor(() -> checkin.getAsJsonArray("ItensChecklist").size() == 3);
    }

    /** The check-in already has a marker (id 0) when the sketch is built. */
    @Test
    public void marcadorNovoNaoRepeteOIdDeUmQueOCheckinJaTinha() {
        // The added marker keeps its default id. The marker placed by the touch is second in the
        // static list and must get a different id.
        EvidenciaMarcacao existente = new EvidenciaMarcacao();
        existente.setTipo("1");
        EvidenciasFragment.marcacaoList.add(existente);
        EvidenciasFragment croqui = passo(R.id.bt_passo_evidencias, EvidenciasFragment.class);
        croqui.getView().findViewById(R.id.iv_riscado_2w).performClick();
        ViewGroup sketch = croqui.getView().findViewById(R.id.ll_sketch_moto);
        sketch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
        assertNotEquals(existente.getId(), EvidenciasFragment.marcacaoList.get(1).getId());
    }

    /**
     * Nothing waits for the upload here, so callers then check the progress dialog or the stored
     * record.
     */
    private void assinarCliente(ResumoFragment resumo) {
        resumo.getView().findViewById(R.id.bt_checkin_assinatura_cliente).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_assinatura_gravar).performClick();
    }

    /** Sketch and summary made while net_port points at a closed port: their failed requests close the progress. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pedidoQueFalhaFechaOProgresso() throws Exception {
        // Both steps are created while the port is closed. The app points back at the server
        // before the editor runs, so editar's save and its RESULT_OK check still pass.
        TestSupport.pointAtClosedPort(activity);
        ResumoFragment resumo = passo(R.id.bt_passo_resumo, ResumoFragment.class);
        EvidenciasFragment croqui = passo(R.id.bt_passo_evidencias, EvidenciasFragment.class);
        TestSupport.pointAt(activity);
        ViewGroup sketch = croqui.getView().findViewById(R.id.ll_sketch_moto);
        croqui.getView().findViewById(R.id.iv_riscado_2w).performClick();
        sketch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
        View marcador = sketch.getChildAt(sketch.getChildCount() - 1);
        marcador.performClick();
        escolher(1);
        Intent pedido = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, editar(pedido, "Risco", true));

        croqui.onOptionsItemSelected(new RoboMenuItem(R.id.salvar_actbar));
        // The progress shows as soon as save is chosen. The wait ends only when the failed request
        // closes it.
        assertTrue(TestSupport.comProgresso(activity));
        TestSupport.waitFor(() -> !TestSupport.comProgresso(activity));

        croqui.getView().findViewById(R.id.iv_deletar_2w).performClick();
        marcador.performClick();
        ClienteFragmentTest.clicar((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Deleting the marker goes through the same failing path and must also close its progress.
        TestSupport.waitFor(() -> !TestSupport.comProgresso(activity));

        // assinarCliente is given resumo, the fragment created while the port was closed.
        passo(R.id.bt_passo_resumo, ResumoFragment.class);
        assinarCliente(resumo);
        assertTrue(TestSupport.comProgresso(activity));
        TestSupport.waitFor(() -> !TestSupport.comProgresso(activity));
    }

    /** Leaving the check-in while the sketch and a signature upload: no answer reaches the fragments that left. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sairComEnviosEmCursoNaoQuebra() throws Exception {
        EvidenciasFragment croqui = passo(R.id.bt_passo_evidencias, EvidenciasFragment.class);
        // Runs the main looper's pending work, so saving acts on a sketch step whose setup has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        croqui.onOptionsItemSelected(new RoboMenuItem(R.id.salvar_actbar));
        assertTrue(TestSupport.comProgresso(activity));
        assinarCliente(passo(R.id.bt_passo_resumo, ResumoFragment.class));
        // pause, stop and destroy run while both uploads are pending. The empty list means nothing
        // reached RxJava's error handler during errosAoSair's 1.5 s.
        assertEquals(new ArrayList<>(), TestSupport.errosAoSair(() -> controle.pause().stop().destroy()));
    }

    /** The signature's local evidence, once it holds the photo id the stand-in saved. */
    private Evidencia assinatura(int parte) {
        // A match needs the signature's part, a non-zero photo id, and the id stored for that part
        // on this check-in. idFoto's -1 for none never matches.
        for (Evidencia e : activity.getEvidenciasGeral())
            if (e.getCodigoParteVeiculo() == parte && e.getIdFoto() != 0 && e.getIdFoto() == idFoto(parte))
                return e;
        return null;
    }

    private long idFoto(int parte) {
        // Scans every stored evidence for the part on the current check-in; records without
        // CodigoParteVeiculo are skipped.
        for (JsonObject o : TestSupport.server().store().all("checkinEvidencias"))
            if (o.has("CodigoParteVeiculo") && o.get("CodigoParteVeiculo").getAsInt() == parte && o.get("NroCheckin").getAsInt() == activity.getCodigoCheckin())
                return o.get("IdFoto").getAsLong();
        return -1;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resumoEmDemonstracao() {
        // view_demo is turned on before the summary is built.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("view_demo", true).commit();
        Evidencia foto = new Evidencia();
        foto.setCaminhoFoto("farol.jpg");
        foto.setCodigoParteVeiculo(186);
        Evidencia demo = new Evidencia(0, "", "Para-choque", 186, "demo_parachoque.jpg", false);
        activity.getEvidenciasGeral().add(foto);
        activity.getEvidenciasGeral().add(demo);

        // the demo item (no photo path) opens itself and is the one its result alters
        ResumoFragment resumo = passo(R.id.bt_passo_resumo, ResumoFragment.class);
        GridView grade = resumo.getView().findViewById(R.id.gvResumoCheckin);
        // Clicks grid position 1, the demo evidence, which was added second.
        grade.performItemClick(grade.getAdapter().getView(1, null, grade), 1, 1);
        Intent pedido = shadowOf(activity).getNextStartedActivity();
        EvidenciaMultipart edm = pedido.getParcelableExtra("evidencia_multipart");
        // The intent marks the item as demo and carries its image name.
        assertTrue(edm.isDemo());
        assertEquals("demo_parachoque.jpg", edm.getImageName());
        edm.setObservacao("Riscado");
        // The result is delivered without running the editor, and the changed observation lands on
        // the demo object itself.
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("evidencia_multipart", edm));
        assertEquals("Riscado", demo.getObservacao());

        // the consultant's signature leaves the client's photo id as saved
        assinarCliente(resumo);
        // The client signature counts as saved once its local evidence holds the photo id the
        // server stored.
        TestSupport.waitFor(() -> assinatura(182) != null);
        resumo.getView().findViewById(R.id.tv_checkin_assinatura_consultor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_assinatura_gravar).performClick();
        TestSupport.waitFor(() -> assinatura(185) != null);
        // After the consultant's signature, the client's local evidence must still match its
        // stored photo id.
        assertNotNull(assinatura(182));
    }
}
