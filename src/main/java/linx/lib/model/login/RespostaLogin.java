package linx.lib.model.login;

import linx.lib.model.empresaRevenda.Filial;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the login operation: the user, the branches he may work in and the default branch.
 * The same JSON is stored locally as the "efetuarLogin" operation record.
 */
public class RespostaLogin {

    private Usuario usuario;
    private List<Filial> filiais = new ArrayList<Filial>();

    /**
     * "FilialPadrao" holds the code of the default branch; it marks that branch as default when
     * no branch carries the flag itself.
     */
    public RespostaLogin(JSONObject objeto) throws JSONException {
        if (objeto.has(RespostaLoginKeys.USUARIO)) {
            usuario = new Usuario(objeto.getJSONObject(RespostaLoginKeys.USUARIO));
        }
        JSONArray lista = objeto.optJSONArray(RespostaLoginKeys.FILIAIS);
        if (lista != null) {
            for (int i = 0; i < lista.length(); i++) {
                filiais.add(new Filial(lista.getJSONObject(i)));
            }
        }
        String codigoPadrao = objeto.optString(RespostaLoginKeys.FILIAL_PADRAO, null);
        boolean temPadrao = false;
        for (Filial filial : filiais) {
            temPadrao |= filial.isPadrao();
        }
        if (!temPadrao && codigoPadrao != null) {
            for (Filial filial : filiais) {
                filial.setPadrao(codigoPadrao.equals(filial.getCodigoFilial()));
            }
        }
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject objeto = new JSONObject();
        if (usuario != null) {
            objeto.put(RespostaLoginKeys.USUARIO, usuario.toJsonObject());
        }
        JSONArray lista = new JSONArray();
        for (Filial filial : filiais) {
            lista.put(filial.toJsonObject());
        }
        objeto.put(RespostaLoginKeys.FILIAIS, lista);
        Filial padrao = getFilialPadrao();
        if (padrao != null) {
            objeto.put(RespostaLoginKeys.FILIAL_PADRAO, padrao.getCodigoFilial());
        }
        return objeto;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public List<Filial> getFiliais() {
        return filiais;
    }

    /**
     * The first branch flagged as default, else the first branch, else null.
     */
    public Filial getFilialPadrao() {
        for (Filial filial : filiais) {
            if (filial.isPadrao()) {
                return filial;
            }
        }
        return filiais.isEmpty() ? null : filiais.get(0);
    }

    private static final class RespostaLoginKeys {
        private static final String USUARIO = "Usuario";
        private static final String FILIAIS = "Filiais";
        private static final String FILIAL_PADRAO = "FilialPadrao";
    }
}
