package linx.lib.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * OK, confirm and progress dialogs as platform DialogFragments. A button shows its listener's
 * value as label when it has one.
 */
public class DialogHelper {

    private static final String TAG_PROGRESSO = "linx.lib.dialog.progresso";
    private static final String TAG_DIALOGO = "linx.lib.dialog";

    public static void showOkDialog(FragmentManager fragmentManager, String title, String msg, BaseOnClickListener ok) {
        Dialogo dialogo = new Dialogo();
        dialogo.titulo = title;
        dialogo.mensagem = msg;
        dialogo.sim = ok;
        dialogo.rotuloSim = rotulo(ok, "OK");
        mostrar(fragmentManager, dialogo, TAG_DIALOGO);
    }

    public static void showConfirmDialog(FragmentManager fragmentManager, String title, String msg,
                                         BaseOnClickListener yes, BaseOnClickListener no) {
        Dialogo dialogo = new Dialogo();
        dialogo.titulo = title;
        dialogo.mensagem = msg;
        dialogo.sim = yes;
        dialogo.rotuloSim = rotulo(yes, "Sim");
        dialogo.nao = no;
        dialogo.rotuloNao = rotulo(no, "Não");
        mostrar(fragmentManager, dialogo, TAG_DIALOGO);
    }

    /**
     * Replaces the progress dialog on screen, if any.
     */
    public static void showProgressDialog(FragmentManager fragmentManager, String msg) {
        dismissProgressDialog(fragmentManager);
        Dialogo dialogo = new Dialogo();
        dialogo.mensagem = msg;
        dialogo.progresso = true;
        dialogo.setCancelable(false);
        mostrar(fragmentManager, dialogo, TAG_PROGRESSO);
    }

    public static void dismissProgressDialog(FragmentManager fragmentManager) {
        executarPendentes(fragmentManager);
        DialogFragment dialogo = (DialogFragment) fragmentManager.findFragmentByTag(TAG_PROGRESSO);
        if (dialogo != null && !fragmentManager.isDestroyed()) {
            dialogo.dismissAllowingStateLoss();
            executarPendentes(fragmentManager);
        }
    }

    private static String rotulo(BaseOnClickListener listener, String padrao) {
        return listener != null && listener.getValue() != null ? listener.getValue() : padrao;
    }

    /**
     * Nothing is shown once the screen is gone.
     */
    private static void mostrar(FragmentManager fragmentManager, DialogFragment dialogo, String tag) {
        if (fragmentManager.isDestroyed()) {
            return;
        }
        fragmentManager.beginTransaction().add(dialogo, tag).commitAllowingStateLoss();
        executarPendentes(fragmentManager);
    }

    /**
     * Runs queued transactions now, so a dialog shown just before can be found and dismissed.
     * Inside another transaction this is not allowed and they run a little later.
     */
    private static void executarPendentes(FragmentManager fragmentManager) {
        try {
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // already running transactions
        }
    }

    /**
     * Its settings are plain fields: a dialog recreated by the system comes back without them.
     */
    public static class Dialogo extends DialogFragment {
        String titulo;
        String mensagem;
        String rotuloSim;
        String rotuloNao;
        BaseOnClickListener sim;
        BaseOnClickListener nao;
        boolean progresso;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (progresso) {
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setMessage(mensagem);
                dialog.setIndeterminate(true);
                return dialog;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(mensagem);
            if (titulo != null) {
                builder.setTitle(titulo);
            }
            builder.setPositiveButton(rotuloSim, sim);
            if (rotuloNao != null) {
                builder.setNegativeButton(rotuloNao, nao);
            }
            return builder.create();
        }
    }
}
