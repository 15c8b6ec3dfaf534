/*
 * Builds a RespostaLogin from login JSON and checks that the default branch is the one named by
 * FilialPadrao. It then moves each branch's default flag, rebuilds from toJsonObject and expects
 * the default to follow the flag.
 */
package linx.lib.model.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import linx.lib.model.empresaRevenda.Filial;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class RespostaLoginTest {

    @Test
    public void defaultBranchFollowsTheFlagThroughTheStoredJson() throws Exception {
        // The first branch gives IdEmpresa and IdRevenda as JSON numbers and the second gives them
        // as strings, so both forms must be parsed.
        RespostaLogin resposta = new RespostaLogin(new JSONObject("{\"Usuario\":{\"CodigoUsuario\":\"7\",\"NomeUsuario\":\"Carlos\"},"
                + "\"FilialPadrao\":\"02\",\"Filiais\":["
                + "{\"CodigoFilial\":\"01\",\"NomeFilial\":\"Centro\",\"Bandeira\":\"HOND\",\"TipoRevenda\":\"M\",\"IdEmpresa\":1,\"IdRevenda\":1,\"Funcionalidades\":[1,2]},"
                + "{\"CodigoFilial\":\"02\",\"NomeFilial\":\"MBB\",\"Bandeira\":\"MBB\",\"TipoRevenda\":\"C\",\"IdEmpresa\":\"1\",\"IdRevenda\":\"2\",\"Funcionalidades\":[16]}]}"));
        assertEquals("MBB", resposta.getFilialPadrao().getNomeFilial());

        // the dashboard moves the flag to the picked branch and stores the JSON again
        for (Filial f : resposta.getFiliais()) {
            // Leaves exactly one branch, 01, flagged as default and clears the flag on the other.
            f.setPadrao(f.getCodigoFilial().equals("01"));
        }
        RespostaLogin lida = new RespostaLogin(resposta.toJsonObject());
        Filial padrao = lida.getFilialPadrao();
        assertEquals("01", padrao.getCodigoFilial());
        // The numeric IdEmpresa 1 of branch 01 comes back as the string "1".
        assertEquals("1", padrao.getIdEmpresa());
        assertEquals(Arrays.asList(1, 2), padrao.getFuncionalidades());
        assertEquals("Centro", padrao.toString());
        assertEquals("Carlos", lida.getUsuario().getNomeUsuario());
        assertTrue(lida.getFiliais().get(1).getFuncionalidades().contains(16));
    }
}
