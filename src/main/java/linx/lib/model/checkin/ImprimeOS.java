/*
 * Holds the options for a request to print a service order and turns them into a JSON object.
 * Callers fill the fields through setters and then call toJson. The object keeps no other state
 * and does no work besides this conversion. The JSON key names live in the nested ImprimeOSKeys
 * class, so the Java field names and the output names differ in places.
 */
package linx.lib.model.checkin;

import linx.lib.model.empresaRevenda.Filial;

import org.json.JSONException;
import org.json.JSONObject;

public class ImprimeOS {

    private boolean atendimentoExpresso;
    private int codigoUsuario;
    private int nroOS;
    private int nroAgenda;
    private boolean email;
    private String listaEmail;
    private Filial filial;
    private boolean impPecasAutorizadas;
    private boolean listarDevolucoes;
    private boolean listarCategorias;

    /**
     * Builds a new JSON object on each call. filial must be set first, because its toJsonObject
     * result is nested under the Filial key and a null filial throws here. A null listaEmail is
     * passed to JSONObject.put, which leaves that key out of the output.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(ImprimeOSKeys.FILIAL, filial.toJsonObject());
        json.put(ImprimeOSKeys.COD_USUARIO, codigoUsuario);
        json.put(ImprimeOSKeys.NRO_OS, nroOS);
        json.put(ImprimeOSKeys.NRO_AGENDA, nroAgenda);
        json.put(ImprimeOSKeys.EMAIL, email);
        json.put(ImprimeOSKeys.LISTA_EMAIL, listaEmail);
        json.put(ImprimeOSKeys.PECAS_AUTORIZADAS, impPecasAutorizadas);
        json.put(ImprimeOSKeys.LISTAR_DEVOLUCOES, listarDevolucoes);
        json.put(ImprimeOSKeys.LISTAR_CATEGORIAS, listarCategorias);
        json.put(ImprimeOSKeys.ATENDIMENTO_EXPRESSO, atendimentoExpresso);

        return json;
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
     * Second pair of accessors over the same codigoUsuario field as getCodigoUsuario and
     * setCodigoUsuario, so a write through either pair is seen by both.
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

    public void setListarCategorias(boolean listarCategroias) {
        this.listarCategorias = listarCategroias;
    }

    /**
     * Output names for toJson. nroAgenda is written under the Contato key and listaEmail under
     * ListaEmails; changing a value here changes the JSON produced by every caller.
     */
    private static final class ImprimeOSKeys {
        private static final String FILIAL = "Filial";
        private static final String COD_USUARIO = "CodigoUsuario";
        private static final String NRO_OS = "NroOS";
        private static final String NRO_AGENDA = "Contato";
        private static final String EMAIL = "Email";
        private static final String LISTA_EMAIL = "ListaEmails";
        private static final String PECAS_AUTORIZADAS = "ImpPecasAutorizadas";
        private static final String LISTAR_DEVOLUCOES = "ListarDevolucoes";
        private static final String LISTAR_CATEGORIAS = "ListarCategorias";
        private static final String ATENDIMENTO_EXPRESSO = "AtendimentoExpresso";
    }
}
