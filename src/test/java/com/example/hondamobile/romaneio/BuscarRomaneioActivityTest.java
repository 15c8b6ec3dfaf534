/*
 * Exercises the romaneio search screen after logging in on branch "02": searching by OS, number or
 * typed date, the contents of each row, the popup a tapped row opens, drawing and saving
 * signatures, printing to the PDF viewer and the action bar menu. The search helper fills the
 * three fields, clicks the search icon and blocks until the list adapter reports a data change, so
 * each assertion reads the new results. Other helpers build a row view on demand, tap it and
 * return the latest dialog, gather every text in a dialog's view tree, and read a bitmap's width.
 * Checks on saved signatures read the records kept by TestSupport.server().store() directly.
 */
package com.example.hondamobile.romaneio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.linx.dmscore.util.print.PrintPDFUtil;
import br.linx.dmscore.views.pdf.VisualizarPdfActivity;

import com.example.hondamobile.R;
import com.example.hondamobile.TestSupport;
import com.example.hondamobile.configuracoes.ConfiguracaoActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import linx.lib.util.io.ImageLoaderSketchHPE;

@RunWith(RobolectricTestRunner.class)
public class BuscarRomaneioActivityTest {

    /**
     * A fresh activity and its result list are built for each test in abrir.
     */
    private BuscarRomaneioActivity activity;
    private ListView lista;

    @Before
    public void abrir() throws Exception {
        // Logging in on branch "02" first means every search below is filtered by that branch.
        TestSupport.loginAs("consultor", "honda123", "02");
        activity = Robolectric.buildActivity(BuscarRomaneioActivity.class).setup().get();
        lista = activity.findViewById(R.id.lv_buscar_romaneios);
    }

    /** The date is typed key by key, as digits: the field masks it to dd/MM/yyyy. */
    private void buscar(String os, String numero, String data) {
        ((EditText) activity.findViewById(R.id.et_busca_romaneio_os)).setText(os);
        ((EditText) activity.findViewById(R.id.et_busca_romaneio_nro)).setText(numero);
        // The field is cleared, then each character is appended on its own to mimic typing; for
        // example "20032026" ends up shown as "20/03/2026". An empty string leaves the field
        // empty.
        EditText dta = activity.findViewById(R.id.et_busca_romaneio_dta);
        dta.setText("");
        for (char c : data.toCharArray()) dta.append(String.valueOf(c));
        // Registered before the click so a change reported right after it is not missed; the flag
        // is what the wait polls.
        AtomicBoolean mudou = new AtomicBoolean();
        android.database.DataSetObserver observer = new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                mudou.set(true);
            }
        };
        lista.getAdapter().registerDataSetObserver(observer);
        activity.findViewById(R.id.iv_buscar_romaneio).performClick();
        TestSupport.waitFor(mudou::get);
        // Removed again so observers from earlier searches don't pile up on the adapter.
        lista.getAdapter().unregisterDataSetObserver(observer);
    }

    private String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    /** Every text shown in the dialog's window. */
    private static String textos(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        // Breadth-first walk from the decor view: each TextView's text is appended with a newline
        // and each ViewGroup's children are queued, so a view that is both contributes both.
        java.util.ArrayDeque<View> fila = new java.util.ArrayDeque<>();
        fila.add(dialog.getWindow().getDecorView());
        while (!fila.isEmpty()) {
            View v = fila.poll();
            if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) fila.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        return sb.toString();
    }

    /**
     * Asks the adapter for a new view with nothing to recycle, so it reflects the current data
     * even if the ListView has not laid out its rows.
     */
    private View linha(int posicao) {
        return lista.getAdapter().getView(posicao, null, lista);
    }

    private Dialog tocar(int posicao) {
        // Clicks the row using its position as the id, then treats the most recent dialog as the
        // row's popup.
        lista.performItemClick(linha(posicao), posicao, posicao);
        return ShadowDialog.getLatestDialog();
    }

    private static int larguraImagem(ImageView v) {
        Drawable d = v.getDrawable();
        // Gives -1 when the drawable is not a bitmap or holds none, as while a resource
        // placeholder is still shown, so waits can poll it without a cast failing.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private static JsonObject romaneioGuardado(long numero) {
        // Linear scan by the "Romaneio" field; returns null when nothing matches, which would make
        // callers' get calls throw.
        for (JsonObject r : TestSupport.server().store().all("romaneios"))
            if (r.get("Romaneio").getAsLong() == numero) return r;
        return null;
    }

    /** Draws a stroke on the pad just opened and saves it. */
    private void assinar(View abrePad) {
        // Opens the pad, draws one stroke through (10,10), (120,60) and (200,40) with a single
        // down time so the signature view holds a drawing, then saves and requires the pad to have
        // closed.
        abrePad.performClick();
        Dialog pad = ShadowDialog.getLatestDialog();
        View superficie = pad.findViewById(R.id.av_assinatura);
        long t = SystemClock.uptimeMillis();
        superficie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        superficie.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        superficie.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 200, 40, 0));
        pad.findViewById(R.id.bt_assinatura_gravar).performClick();
        assertTrue(!pad.isShowing());
    }

    @Test
    public void searchNeedsAFieldAndFiltersTheBranchByEachOne() {
        // Searching with every field empty shows a dialog asking for the number and leaves the
        // list empty.
        activity.findViewById(R.id.iv_buscar_romaneio).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(textos(ShadowDialog.getLatestDialog()).contains("Digite o número do romaneio"));
        assertEquals(0, lista.getAdapter().getCount());

        buscar("5001", "", "");   // 1004 has the same OS on the other branch
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("1001", texto(linha(0), R.id.tv_nro_romaneio));
        buscar("", "1002", "");
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("1002", texto(linha(0), R.id.tv_nro_romaneio));
        // Typed as digits, the date shows masked, and two romaneios on this branch share it.
        buscar("", "", "20032026");
        assertEquals("20/03/2026", ((EditText) activity.findViewById(R.id.et_busca_romaneio_dta)).getText().toString());
        assertEquals(2, lista.getAdapter().getCount());
    }

    @Test
    public void rowsShowClientOsNumberDateAndBothSignatures() {
        // Row 0 of this date search has no OS, and its OS column is left empty rather than filled
        // with a placeholder.
        buscar("", "", "21032026");
        View semOs = linha(0);
        assertEquals("Auto Peças Lima", texto(semOs, R.id.tv_nome_cliente_romaneio));
        assertEquals("", texto(semOs, R.id.tv_nro_os));
        assertEquals("1003", texto(semOs, R.id.tv_nro_romaneio));
        assertEquals("21/03/2026", texto(semOs, R.id.tv_data_romaneio));
        assertEquals("Não", texto(semOs, R.id.tv_tem_assinatura));   // only the separator signed
        buscar("5001", "", "");
        // The OS 5001 row reads "Sim", so it counts as signed.
        assertEquals("5001", texto(linha(0), R.id.tv_nro_os));
        assertEquals("Sim", texto(linha(0), R.id.tv_tem_assinatura));
    }

    @Test
    public void tapOnRomaneioWithoutOsShowsItsStoredSignatureById() {
        buscar("", "", "21032026");
        Dialog popup = tocar(0);
        ImageView separador = popup.findViewById(R.id.bt_checkin_assinatura_separador);
        ImageView mecanico = popup.findViewById(R.id.bt_assinatura_mecanico);
        TestSupport.waitFor(() -> larguraImagem(separador) == 222);   // scaled by the server to 222x125
        assertEquals(125, ((BitmapDrawable) separador.getDrawable()).getBitmap().getHeight());
        // The mechanic button still shows the click drawable, so no stored image replaced it.
        assertEquals(R.drawable.click, shadowOf(mecanico.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void storedImageLoadsByFileName() {
        ImageView imagem = new ImageView(activity);
        // Requested with 50 then 100, and the asserts show the bitmap comes out 100 wide and 50
        // high.
        new ImageLoaderSketchHPE(activity).loadImage("assinatura_mecanico_1001.png", 50, 100, imagem);
        TestSupport.waitFor(() -> larguraImagem(imagem) == 100);
        assertEquals(50, ((BitmapDrawable) imagem.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void signingAsSeparatorAndMechanicShowsInTheList() throws Exception {
        buscar("5002", "", "");
        // Romaneio 1002, found by OS 5002, starts unsigned.
        assertEquals("Não", texto(linha(0), R.id.tv_tem_assinatura));
        Dialog popup = tocar(0);
        ImageView separador = popup.findViewById(R.id.bt_checkin_assinatura_separador);

        // After the separator signs, record 1002 gets a non-zero separator id and the button shows
        // a bitmap, while the mechanic id stays 0.
        assinar(popup.findViewById(R.id.ll_assinatura_separador));
        TestSupport.waitFor(() -> romaneioGuardado(1002).get("IdAssinaturaSeparador").getAsLong() != 0);
        TestSupport.waitFor(() -> separador.getDrawable() instanceof BitmapDrawable);
        assertEquals(0, romaneioGuardado(1002).get("IdAssinaturaMecanico").getAsLong());

        // Only once the mechanic signs too does the row read "Sim", so both signatures are needed.
        assinar(popup.findViewById(R.id.bt_assinatura_mecanico));
        TestSupport.waitFor(() -> "Sim".equals(texto(linha(0), R.id.tv_tem_assinatura)));
        // The file path for romaneio 1002 comes from CreateAssinaturaConfig; a non-empty file
        // shows the drawing was written.
        File assinatura = new File(new br.linx.dmscore.util.assinatura.CreateAssinaturaConfig().createRomaneio(1002L).getPathFile());
        assertTrue(Files.size(assinatura.toPath()) > 0);
    }

    @Test
    public void printOpensTheViewerWhosePrintItemHandsThePdfToThePrintManager() throws Exception {
        buscar("", "1001", "");
        tocar(0).findViewById(R.id.bt_imprimir_romaneio).performClick();
        // the login may have left its dashboard intent: wait for one started after it
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && !shadowOf(activity).peekNextStartedActivity().getComponent().getClassName().endsWith("DashboardActivity"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The title extra is the app name plus " Document", and the file is named after the
        // romaneio number.
        assertEquals(VisualizarPdfActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.app_name) + " Document", intent.getStringExtra(VisualizarPdfActivity.EXTRA_TITULO));
        File pdf = new File(intent.getStringExtra(VisualizarPdfActivity.EXTRA_ARQUIVO));
        assertEquals("1001.pdf", pdf.getName());
        // Read as ISO-8859-1 so each byte maps to one char and the literal PDF text can be
        // searched.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("(Romaneio 1001)"));
        AtomicBoolean valido = new AtomicBoolean();
        // Called with a null second argument; the assertion right after expects the callback to
        // have run by then.
        PrintPDFUtil.validPdf(activity, null, pdf, (ok, arquivo) -> {
            valido.set(ok);
            return null;
        });
        assertTrue(valido.get());
        // no PdfRenderer here: the viewer is not created, only its print item run
        VisualizarPdfActivity viewer = Robolectric.buildActivity(VisualizarPdfActivity.class, intent).get();
        // Runs the print item directly; the wait ends once anything is logged under the tag
        // PrintManager.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.imprimir_actbar));
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("PrintManager").isEmpty());
    }

    @Test
    public void demoPrintOpensTheFileInTheAppsViewer() {
        // With view_demo set, printing takes the demo route; commit writes before the search
        // starts.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("view_demo", true).commit();
        buscar("", "1001", "");
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        tocar(0).findViewById(R.id.bt_imprimir_romaneio).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // what a device runs on a started intent (targetSdk >= 24): a file:// Uri for another app throws
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            ReflectionHelpers.callInstanceMethod(intent, "prepareToLeaveProcess", ReflectionHelpers.ClassParameter.from(Context.class, activity));
        } finally {
            // Switched off in finally so the setting doesn't carry into other tests even when the
            // call throws.
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        assertEquals(VisualizarPdfActivity.class.getName(), intent.getComponent().getClassName());
        // The demo file sits in a linx-dms-mobile directory with a pdf_ prefix on the number.
        assertTrue(intent.getStringExtra(VisualizarPdfActivity.EXTRA_ARQUIVO).endsWith("/linx-dms-mobile/pdf_1001.pdf"));
    }

    @Test
    public void menuItems() {
        // The help item opens a dialog carrying the search help title.
        shadowOf(activity).clickMenuItem(R.id.ajuda_actbar);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(textos(ShadowDialog.getLatestDialog()).contains("Ajuda da Busca de Romaneio"));

        shadowOf(activity).clickMenuItem(R.id.configuracoes_actbar);
        assertEquals(ConfiguracaoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The notifications item is only clicked; the intent checked next may come from it or from
        // the exit item.
        shadowOf(activity).clickMenuItem(R.id.notificacoes_actbar);
        shadowOf(activity).clickMenuItem(R.id.sair_actbar);
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // The home button finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
