/*
 * Robolectric tests of the static BindingAdapters methods. One group covers the list setters that
 * pass data and selection to a RecyclerView's current adapter. The other covers the readers that
 * turn an EditText's typed currency or percentage into numbers. One RecyclerView gets three
 * adapters in turn, so each setter call acts on the adapter set just before it.
 */
package br.linx.dmscore.views.oficinasempapel.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import br.linx.dmscore.model.oficinasempapel.Mecanico;
import br.linx.dmscore.model.oficinasempapel.Orcamento;
import br.linx.dmscore.views.mecanicos.adapters.MecanicoSelecaoAdapter;
import br.linx.dmscore.views.orcamentos.adapters.OrcamentoAdapter;
import br.linx.dmscore.views.pecas.adapters.PecaAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingAdaptersTest {

    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void listasChegamAosAdapters() {
        RecyclerView rv = new RecyclerView(ctx);
        OrcamentoAdapter orcamentos = new OrcamentoAdapter();
        rv.setAdapter(orcamentos);
        Orcamento o1 = new Orcamento(1, "Revisão");
        Orcamento o2 = new Orcamento(2, "Freios");
        // The selected budget, o2, reaches the adapter as its id, 2.
        BindingAdapters.setOrcamentos(rv, Arrays.asList(o1, o2), o2);
        assertEquals(Arrays.asList(o1, o2), orcamentos.getCurrentList());
        assertEquals(Integer.valueOf(2), orcamentos.getIdOrcamentoSelecionado());

        MecanicoSelecaoAdapter mecanicos = new MecanicoSelecaoAdapter();
        rv.setAdapter(mecanicos);
        Mecanico m = new Mecanico(5, "João");
        BindingAdapters.setMecanicosFiltrados(rv, Collections.singletonList(m), Collections.singletonList(5));
        // The second call replaces the selected ids rather than adding to them: [5] then [6]
        // leaves [6].
        BindingAdapters.setMecanicosFiltrados(rv, Collections.singletonList(m), Collections.singletonList(6));
        assertEquals(Collections.singletonList(6), mecanicos.getIdMecanicosSelecionados());
        assertEquals(Collections.singletonList(m), mecanicos.getCurrentList());

        PecaAdapter pecas = new PecaAdapter();
        rv.setAdapter(pecas);
        // A null list ends as an empty current list rather than a failure.
        BindingAdapters.setPecas(rv, null);
        assertTrue(pecas.getCurrentList().isEmpty());
    }

    @Test
    public void valoresDigitadosLidosComoCentavos() {
        EditText et = new EditText(ctx);
        boolean[] mudou = {false};
        // The one-element array lets the lambda set a flag that the test can read after the text
        // change.
        BindingAdapters.setvalorEmRealListeners(et, () -> mudou[0] = true);
        et.setText("R$ 1.234,56");
        assertTrue(mudou[0]);
        // The digits are read as cents: 123456 becomes 1234.56, with the currency prefix and
        // separators ignored.
        assertEquals(1234.56, BindingAdapters.valorEmReal(et), 0.001);
        assertEquals(new BigDecimal("1234.56"), BindingAdapters.getValorPagamentoMoeda(et));

        et.setText("5");
        // The single digit 5 counts as 5 cents, 0.05.
        assertEquals(new BigDecimal("0.05"), BindingAdapters.getValorPagamentoPorcentagem(et));
        // The same digits read as 12.5 with the percent sign and as 1.25 without it.
        et.setText("12,50%");
        assertEquals(12.5, BindingAdapters.getValorPercentual(et), 0.001);
        et.setText("12,50");
        assertEquals(1.25, BindingAdapters.getValorPercentual(et), 0.001);

        // A null value clears the field to an empty string.
        BindingAdapters.setValorEmReal(et, null);
        assertEquals("", et.getText().toString());
    }
}
