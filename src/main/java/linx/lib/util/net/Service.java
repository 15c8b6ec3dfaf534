package linx.lib.util.net;

/**
 * Services of the server; each one's text is its path segment between slashes, e.g.
 * "/LinxDmsMobile/", so that base URL + service + operation makes an operation's URL.
 */
public enum Service {

    LINX_DMS_MOBILE("LinxDmsMobile"),
    INSPECAO_FICHA("InspecaoFicha");

    private final String segmento;

    Service(String segmento) {
        this.segmento = segmento;
    }

    @Override
    public String toString() {
        return "/" + segmento + "/";
    }

    /**
     * Operations of the LinxDmsMobile service; the name is the last segment of the URL.
     */
    public enum Operation {
        EFETUAR_LOGIN,
        BUSCAR_OS_VALORIZACAO,
        RECUPERAR_FOTO_VEICULO,
        RECUPERAR_PDF,
        LISTA_EVIDENCIAS,
        INCLUIR_EVIDENCIA,
        OBTER_CHECKLIST,
        OBTER_CHECKLIST_HONDA,
        MANTER_CHECKLIST_MECANICO,
        IMPRESSAO_OS,
        MANTER_PDF_CHECKIN
    }
}
