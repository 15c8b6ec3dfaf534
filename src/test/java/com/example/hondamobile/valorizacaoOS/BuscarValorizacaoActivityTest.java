/*
 * Checks the OS search list in each destination mode: without the "destinoFuncionalidade" extra a
 * tapped order opens ValorizacaoActivity, and with "FichaComplementar" or "ApontamentoServicos" it
 * opens the matching screen. The shared helper logs in on branch "02", waits for the list to fill,
 * clicks the first row's item layout, builds the activity from the started intent and returns the
 * text of the first child of its content view, which each test compares.
 */
package com.example.hondamobile.valorizacaoOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.hondamobile.R;
import com.example.hondamobile.TestSupport;
import com.example.hondamobile.apontamentos.ApontamentoServicoActivity;
import com.example.hondamobile.fichaComplementar.FichaComplementarMbbActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuscarValorizacaoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept after the helper returns so the first test can inspect the other rows.
     */
    private ListView lista;

    /** Logs in on the MBB branch, opens the search in the given mode and taps the first order. */
    private String abrirPrimeiraOs(String destino, Class<? extends Activity> esperado) {
        TestSupport.loginAs("consultor", "honda123", "02");
        Intent busca = new Intent(app, BuscarValorizacaoActivity.class);
        // A null destino leaves the extra out entirely.
        if (destino != null)
            busca.putExtra("destinoFuncionalidade", destino);
        lista = Robolectric.buildActivity(BuscarValorizacaoActivity.class, busca).setup().get().findViewById(R.id.lv_buscar_os);
        TestSupport.waitFor(() -> lista.getAdapter().getCount() > 0);
        // The click goes to the llItem layout inside a freshly built row view, not through
        // performItemClick.
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.llItem).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(esperado.getName(), intent.getComponent().getClassName());
        Activity destinoActivity = Robolectric.buildActivity(esperado, intent).setup().get();
        // Expects the content root's first child to be a TextView; any other view there would
        // throw ClassCastException.
        return ((TextView) ((ViewGroup) destinoActivity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void osViewListsBranchOrdersGreysClosedAndOpensTheOrder() {
        String texto = abrirPrimeiraOs(null, ValorizacaoActivity.class);
        assertTrue(texto, texto.contains("O.S. 4501") && texto.contains("Transportes Silva") && texto.contains("1.234,50"));
        ListAdapter adapter = lista.getAdapter();
        assertEquals(2, adapter.getCount());
        View fechada = adapter.getView(1, null, lista);
        // Row 1 is a closed order, so its code is drawn in BuscarOsAdapter.COR_OS_FECHADA parsed
        // as a color.
        assertEquals(Color.parseColor(BuscarOsAdapter.COR_OS_FECHADA), ((TextView) fechada.findViewById(R.id.tvCodOs)).getCurrentTextColor());
    }

    @Test
    public void fichaComplementarOpensWithTheOsNumber() {
        assertEquals("O.S. 4501", abrirPrimeiraOs("FichaComplementar", FichaComplementarMbbActivity.class));
    }

    @Test
    public void apontamentoOpensWithTheOrderValues() {
        // The five values must arrive in this order, separated by newlines.
        assertEquals("O.S. 4501\nTransportes Silva\nCarlos Consultor\nActros 2651\nABC1D23",
                abrirPrimeiraOs("ApontamentoServicos", ApontamentoServicoActivity.class));
    }
}
