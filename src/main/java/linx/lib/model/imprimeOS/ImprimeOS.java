/*
 * Gathers the options for one request and turns them into a JSON object whose key names come from
 * the private keys class. Setters fill the fields and toJson reads them, writing all ten in a
 * fixed order. The filial field must be set first, since toJson calls toJsonObject on it. The user
 * code field is reachable through two getter and setter pairs that share it.
 */
package linx.lib.model.imprimeOS;

import linx.lib.model.empresaRevenda.Filial;

import org.json.JSONException;
import org.json.JSONObject;

public class ImprimeOS {
    private int codigoUsuario;
    private int nroOS;
    private int nroAgenda;
    private boolean email;
    private boolean impPecasAutorizadas;
    private boolean listarDevolucoes;
    private boolean listarCategorias;
    private boolean atendimentoExpresso;
    private String listaEmail;
    /**
     * Left null until setFilial is called, and toJson throws NullPointerException while it is
     * null.
     */
    private Filial filial;

    /**
     * Booleans stay false and ints stay 0 when their setters were never called, so each of those
     * keys is always present in the result.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(ImprimeOSKeys.FILIAL , filial.toJsonObject());
        jsonObject.put(ImprimeOSKeys.COD_USUARIO, codigoUsuario);
        jsonObject.put(ImprimeOSKeys.NRO_OS,nroOS);
        jsonObject.put(ImprimeOSKeys.NRO_AGENDA,nroAgenda);
        jsonObject.put(ImprimeOSKeys.EMAIL,email);
        // With org.json, putting a null value removes the key, so a listaEmail that was never set
        // leaves ListaEmails out of the output instead of writing null.
        jsonObject.put(ImprimeOSKeys.LISTA_EMAIL,listaEmail);
        jsonObject.put(ImprimeOSKeys.PECAS_AUTORIZADAS,impPecasAutorizadas);
        jsonObject.put(ImprimeOSKeys.LISTAR_DEVOLUCOES,listarDevolucoes);
        jsonObject.put(ImprimeOSKeys.LISTAR_CATEGORIAS,listarCategorias);
        jsonObject.put(ImprimeOSKeys.ATENDIMENTO_EXPRESSO,atendimentoExpresso);

        return jsonObject;
    }

    public int getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(int codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public String getListaEmail() {
        return listaEmail;
    }

    public void setListaEmail(String listaEmail) {
        this.listaEmail = listaEmail;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    /**
     * Alias of getCodigoUsuario and setCodigoUsuario: both pairs read and write codigoUsuario, so
     * a value set through one is seen through the other.
     */
    public int getCodUsuario() {
        return codigoUsuario;
    }

    public void setCodUsuario(int codUsuario) {
        this.codigoUsuario = codUsuario;
    }

    public int getNroOS() {
        return nroOS;
    }

    public void setNroOS(int nroOS) {
        this.nroOS = nroOS;
    }

    public int getNroAgenda() {
        return nroAgenda;
    }

    public void setNroAgenda(int nroAgenda) {
        this.nroAgenda = nroAgenda;
    }

    public boolean isAtendimentoExpresso() {
        return atendimentoExpresso;
    }

    public void setAtendimentoExpresso(boolean atendimentoExpresso) {
        this.atendimentoExpresso = atendimentoExpresso;
    }

    public boolean isImpPecasAutorizadas() {
        return impPecasAutorizadas;
    }

    public void setImpPecasAutorizadas(boolean impPecasAutorizadas) {
        this.impPecasAutorizadas = impPecasAutorizadas;
    }

    public boolean isListarDevolucoes() {
        return listarDevolucoes;
    }

    public void setListarDevolucoes(boolean listarDevolucoes) {
        this.listarDevolucoes = listarDevolucoes;
    }

    public boolean isListarCategorias() {
        return listarCategorias;
    }

    public void setListarCategorias(boolean listarCategorias) {
        this.listarCategorias = listarCategorias;
    }

    /**
     * Keeps every outgoing key name in one place, so renaming a value here changes the JSON that
     * toJson produces.
     */
    private static final class ImprimeOSKeys {
        private static final String FILIAL = "Filial";
        private static final String COD_USUARIO = "CodigoUsuario";
        private static final String NRO_OS = "NroOS";
        /**
         * nroAgenda goes out under the key "Contato", not under a name matching the field.
         */
        private static final String NRO_AGENDA = "Contato";
        private static final String EMAIL = "Email";
        private static final String LISTA_EMAIL = "ListaEmails";
        private static final String PECAS_AUTORIZADAS = "ImpPecasAutorizadas";
        private static final String LISTAR_DEVOLUCOES= "ListarDevolucoes";
        private static final String LISTAR_CATEGORIAS= "ListarCategorias";
        private static final String ATENDIMENTO_EXPRESSO = "AtendimentoExpresso";
    }
}
