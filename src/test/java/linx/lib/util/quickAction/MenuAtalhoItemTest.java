/*
 * Checks MenuAtalhoItem's constructors: a null action id yields -1 and no evidence, a given id
 * such as -2 is kept, and the two-argument form keeps both the id and the very same Evidencia
 * instance.
 */
package linx.lib.util.quickAction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import linx.lib.model.oficina.evidencia.Evidencia;

import org.junit.Test;

public class MenuAtalhoItemTest {

    @Test
    public void nullItemIsTheNewEntryAndOthersKeepTheirActionId() {
        MenuAtalhoItem novo = new MenuAtalhoItem(null);
        assertEquals(-1, novo.getActionId());
        assertNull(novo.getEvidencia());

        assertEquals(-2, new MenuAtalhoItem(-2).getActionId());

        Evidencia evidencia = new Evidencia();
        MenuAtalhoItem item = new MenuAtalhoItem(3, evidencia);
        assertEquals(3, item.getActionId());
        assertSame(evidencia, item.getEvidencia());
    }
}
