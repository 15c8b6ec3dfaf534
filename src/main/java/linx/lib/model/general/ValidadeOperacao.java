/*
 * Immutable record matching one row of the local operation table. DatabaseManager builds it when
 * reading and unpacks it when writing.
 */
package linx.lib.model.general;

import org.json.JSONObject;

import java.util.Date;

/**
 * Locally stored answer of a server operation, valid until the given date, for one user and
 * branch.
 */
public class ValidadeOperacao {

    private final String operacao;
    private final String codigoUsuario;
    /**
     * The operation's stored answer; may be null, which is saved as SQL NULL.
     */
    private final JSONObject dados;
    /**
     * Expiry date, stored in milliseconds; it must be non-null when the record is saved.
     */
    private final Date validade;
    private final String codigoFilial;

    public ValidadeOperacao(String operacao, String codigoUsuario, JSONObject dados, Date validade, String codigoFilial) {
        this.operacao = operacao;
        this.codigoUsuario = codigoUsuario;
        this.dados = dados;
        this.validade = validade;
        this.codigoFilial = codigoFilial;
    }

    public String getOperacao() {
        return operacao;
    }

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public JSONObject getDados() {
        return dados;
    }

    public Date getValidade() {
        return validade;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }
}
