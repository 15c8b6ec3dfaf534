/*
 * Immutable holder for one dashboard entry; the constructor sets all four fields once.
 */
package linx.lib.model.general;

/**
 * One dashboard feature: its id, label, icon and the screen it opens.
 */
public class Funcionalidade {

    private final int idFuncionalidade;
    private final String descricao;
    private final int icone;
    /**
     * The class of the screen to open, typed as Class<?> so any screen class fits.
     */
    private final Class<?> activity;

    public Funcionalidade(int idFuncionalidade, String descricao, int icone, Class<?> activity) {
        this.idFuncionalidade = idFuncionalidade;
        this.descricao = descricao;
        this.icone = icone;
        this.activity = activity;
    }

    public int getIdFuncionalidade() {
        return idFuncionalidade;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getIcone() {
        return icone;
    }

    public Class<?> getActivity() {
        return activity;
    }
}
