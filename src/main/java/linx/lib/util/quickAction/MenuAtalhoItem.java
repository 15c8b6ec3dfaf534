package linx.lib.util.quickAction;

import linx.lib.model.oficina.evidencia.Evidencia;

/**
 * One entry of a quick-action popup: an action id and, for an existing evidence, the evidence.
 */
public class MenuAtalhoItem {

    /**
     * Action id of the entry that adds a new evidence.
     */
    public static final int NOVO = -1;

    private final int actionId;
    private final Evidencia evidencia;

    public MenuAtalhoItem(int actionId) {
        this(actionId, null);
    }

    /**
     * An entry that adds a new evidence (action id {@link #NOVO}).
     */
    public MenuAtalhoItem(Evidencia evidencia) {
        this(NOVO, evidencia);
    }

    public MenuAtalhoItem(int actionId, Evidencia evidencia) {
        this.actionId = actionId;
        this.evidencia = evidencia;
    }

    public int getActionId() {
        return actionId;
    }

    public Evidencia getEvidencia() {
        return evidencia;
    }
}
