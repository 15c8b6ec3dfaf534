/*
 * Round-trips the checklist and evidence models through their JSON constructors and toJson, and
 * through Parcel with each CREATOR, asserting the fields that survive each route. The EVIDENCIA
 * JSON feeds both the evidence test and the item's evidence list. The parcel helper writes,
 * rewinds and reads the same Parcel, so any mismatch in field order between writeToParcel and the
 * creator shows up as wrong values.
 */
package linx.lib.model.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import linx.lib.model.general.ModoOperacao;
import linx.lib.model.oficina.checkin.CaminhoFoto;
import linx.lib.model.oficina.checkin.EvidenciaMarcacao;
import linx.lib.model.oficina.evidencia.Evidencia;
import linx.lib.model.oficina.evidencia.EvidenciaMultipart;

/** JSON and Parcel round trips of the checklist and evidence models. */
@RunWith(RobolectricTestRunner.class)
public class ModelosCheckinTest {
    /**
     * IdItemCheckin is given as the string "3"; the evidence test asserts it reads back as
     * checklist code 3.
     */
    private static final String EVIDENCIA = "{\"SequenciaEvidencia\":7,\"Observacao\":\"farol\",\"CodigoParteVeiculo\":183,"
            + "\"CaminhoFoto\":\"f.jpg\",\"IdFoto\":9,\"IdItemCheckin\":\"3\"}";

    private static <T extends Parcelable> T parcel(T objeto, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        objeto.writeToParcel(p, 0);
        // Rewinds so the creator reads from offset 0, where writing began.
        p.setDataPosition(0);
        return creator.createFromParcel(p);
    }

    @Test
    public void itemChecklistPorJsonEPorParcel() throws Exception {
        // IdOpcaoNOK carries text here, and the asserts below show it read back as the
        // observation.
        ItemChecklistApollo item = new ItemChecklistApollo(new JSONObject("{\"CodigoItemChecklist\":3,\"DescricaoItem\":\"Faróis\","
                + "\"TituloCategoria\":\"Elétrica\",\"Reparar\":true,\"IdOpcaoNOK\":\"Lâmpada queimada\",\"ItemDesgaste\":true,\"Tipo\":\"4\","
                + "\"Evidencias\":[" + EVIDENCIA + "]}"));
        // Set after construction and checked only on the Parcel copy, not on the JSON copy.
        item.setCodigoCategoria(2);

        ItemChecklistApollo json = new ItemChecklistApollo(item.toJson());
        assertEquals(3, json.getCodigoItemChecklist());
        assertEquals("Faróis", json.getDescricaoItem());
        // With Reparar true the JSON copy reports neither OK nor attention.
        assertTrue(json.isReparar() && !json.isOk() && !json.isAtencao() && json.isItemDesgaste());
        assertEquals("Lâmpada queimada", json.getObservacao());
        assertEquals(1, json.getEvidencias().size());
        assertEquals(9, json.getEvidencias().get(0).getIdFoto());
        assertEquals("f.jpg", json.getEvidencias().get(0).getCaminhoFoto());

        // The Parcel copy is made from the original item, not from the JSON copy.
        ItemChecklistApollo copia = parcel(item, ItemChecklistApollo.CREATOR);
        assertEquals("Elétrica", copia.getTituloCategoria());
        assertEquals("Faróis", copia.getDescricaoItem());
        assertEquals(3, copia.getCodigoItemChecklist());
        assertTrue(copia.isReparar() && !copia.isOk() && copia.isItemDesgaste());
        assertEquals("Lâmpada queimada", copia.getObservacao());
        assertEquals(2, copia.getCodigoCategoria());
        assertEquals(7, copia.getEvidencias().get(0).getSequenciaEvidencia());
        assertEquals("f.jpg", copia.getEvidencias().get(0).getCaminhoFoto());
    }

    @Test
    public void evidenciaPorJsonEPorParcel() throws Exception {
        Evidencia evidencia = new Evidencia(new JSONObject(EVIDENCIA));
        // The string IdItemCheckin of EVIDENCIA surfaces here as the number 3.
        assertEquals(3, evidencia.getCodigoChecklist());
        assertEquals(9, evidencia.getIdFoto());
        JSONObject json = evidencia.toJson();
        assertEquals(7, json.getInt("SequenciaEvidencia"));
        assertEquals("farol", json.getString("Observacao"));
        assertEquals(183, json.getInt("CodigoParteVeiculo"));

        // Both are set after toJson and checked only on the Parcel copy.
        evidencia.setDescricaoParteVeiculo("Farol");
        evidencia.setCamera(true);
        Evidencia copia = parcel(evidencia, Evidencia.CREATOR);
        assertEquals(7, copia.getSequenciaEvidencia());
        assertEquals("farol", copia.getObservacao());
        assertEquals("Farol", copia.getDescricaoParteVeiculo());
        assertEquals("f.jpg", copia.getCaminhoFoto());
        assertTrue(copia.isCamera());
    }

    @Test
    public void evidenciaMultipartPorParcel() {
        EvidenciaMultipart edm = new EvidenciaMultipart();
        // Each field set here except the image URI is checked again on the copy below.
        edm.setMode(ModoOperacao.ALTERAR_CHECKLIST);
        edm.setImageName("f.jpg");
        edm.setImageUri(Uri.parse("file:///f.jpg"));
        edm.setCodigoCheckin(5);
        edm.setSequenciaEvidencia(7);
        edm.setPosition(2);
        edm.setPositionChecklist(1);
        edm.setCodigoItemChecklist(3);
        edm.setIdFoto(9);
        edm.setVideo(true);
        EvidenciaMultipart copia = parcel(edm, EvidenciaMultipart.CREATOR);
        assertEquals(ModoOperacao.ALTERAR_CHECKLIST, copia.getMode());
        assertEquals("f.jpg", copia.getImageName());
        assertEquals(5, copia.getCodigoCheckin());
        assertEquals(7, copia.getSequenciaEvidencia());
        assertEquals(2, copia.getPosition());
        assertEquals(1, copia.getPositionChecklist());
        assertEquals(3, copia.getCodigoItemChecklist());
        assertEquals(9, copia.getIdFoto());
        assertTrue(copia.isVideo());
    }

    @Test
    public void marcacaoPorJson() throws Exception {
        // Built through setters and read back through the JSON constructor; X and Y are compared
        // with zero tolerance, so 10.5 must survive exactly.
        EvidenciaMarcacao marcacao = new EvidenciaMarcacao();
        marcacao.setId(4);
        marcacao.setTipo("7");
        marcacao.setX(10.5f);
        marcacao.setY(20f);
        CaminhoFoto caminho = new CaminhoFoto();
        caminho.setSequenciaEvidenciaCaminho(7);
        caminho.setCaminhoFoto("v.mp4");
        caminho.setVideo(true);
        caminho.setIdFoto(9);
        // Added through the list getSequenciaEvidencia returns; the round trip checks it comes
        // back as the first entry.
        marcacao.getSequenciaEvidencia().add(caminho);

        EvidenciaMarcacao copia = new EvidenciaMarcacao(marcacao.toJson());
        assertEquals(4, copia.getId());
        assertEquals("7", copia.getTipo());
        assertEquals(10.5f, copia.getX(), 0);
        assertEquals(20f, copia.getY(), 0);
        CaminhoFoto c = copia.getSequenciaEvidencia().get(0);
        assertEquals(7, c.getSequenciaEvidenciaCaminho());
        assertEquals("v.mp4", c.getCaminhoFoto());
        assertTrue(c.isVideo());
        assertEquals(9, c.getIdFoto());
    }
}
