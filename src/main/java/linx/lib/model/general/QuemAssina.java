package linx.lib.model.general;

/**
 * Who signs a document, with the vehicle part code and the observation its signature evidence
 * is stored under.
 */
public enum QuemAssina {

    ASSINATURA(182, "Assinatura"),
    CON(185, "AssianturaCon"),
    FICHA(188, "AssinaturaFicha"),
    FICHACON(189, "AssinaturaFichaCon");

    private final int valor;
    private final String descricao;

    QuemAssina(int valor, String descricao) {
        this.valor = valor;
        this.descricao = descricao;
    }

    public int getValor() {
        return valor;
    }

    public String getDescricao() {
        return descricao;
    }
}
