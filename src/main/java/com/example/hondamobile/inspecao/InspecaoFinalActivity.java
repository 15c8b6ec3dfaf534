/*
 * Loads the final-inspection management sheet of one service order, lets the user switch between a
 * procedure fragment and a solution fragment, and saves the sheet back. onCreate reads the OS
 * number from the intent and builds the repository. It then either starts an empty inspection in
 * demo mode or fetches the sheet; only after that do criaFragments and the tab buttons do
 * anything. The inspection, the brand part, the OS number and the repository live in static
 * fields, so the static manterInspecaoFinal can save from a fragment, and it needs onCreate to
 * have run first.
 */
package com.example.hondamobile.inspecao;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.oficina.fichagerenciamento.DinamicoInspecaoFinal;
import br.linx.dmscore.model.oficina.fichagerenciamento.EstaticoInspecaoFinal;
import br.linx.dmscore.model.oficina.fichagerenciamento.FichaGerenciamento;
import br.linx.dmscore.model.oficina.fichagerenciamento.FichaGerenciamentoObjeto;
import br.linx.dmscore.model.oficina.fichagerenciamento.InspecaoFinal;
import br.linx.dmscore.model.oficina.fichagerenciamento.ProcedimentoInspecaoFinal;
import br.linx.dmscore.model.oficina.fichagerenciamento.SolucaoInspecaoFinal;
import br.linx.dmscore.model.oficina.fichagerenciamento.honda.InspecaoFinalHonda;
import br.linx.dmscore.model.oficina.fichagerenciamento.mbb.InspecaoFinalMBB;
import br.linx.dmscore.repository.oficina.fichaGerenciamento.FichaGerenciamentoRepository;
import br.linx.dmscore.repositoryImp.oficina.fichagerenciamento.FichaGerenciamentoRepositoryImpl;
import br.linx.dmscore.service.oficina.fichagerenciamento.FichaGerenciamentoService;
import br.linx.dmscore.util.DMSErrorHandler;

import com.example.hondamobile.R;
import com.example.hondamobile.geral.HONDAMobile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import linx.lib.model.empresaRevenda.Filial;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.ui.DialogHelper;

/**
 * Hosts the final-inspection fragments of one OS. The management sheet is loaded before the
 * fragments are created, because they read it from the static inspecaoFinalObjeto.
 */
public class InspecaoFinalActivity extends AppCompatActivity {

    /**
     * Set in onCreate (demo) or when the load succeeds, rewritten with the solution lists by
     * mostraSolucao, and serialized whole by manterInspecaoFinal.
     */
    public static InspecaoFinal<ProcedimentoInspecaoFinal, SolucaoInspecaoFinal, EstaticoInspecaoFinal,
            DinamicoInspecaoFinal, ProcedimentoInspecaoFinal, Boolean> inspecaoFinalObjeto;
    /**
     * Parsed from the intent's "os" extra, 0 when that extra is absent; both the load and the save
     * send it.
     */
    public static int ordemServico;

    /**
     * The brand part of the loaded sheet (MBB typed, text for the others), sent back on each save.
     */
    private static Object fichaMarca;
    /**
     * Dates in the saved JSON use this pattern, which has no time zone part.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    /**
     * Static so manterInspecaoFinal can reach it; it is null until the first onCreate assigns it.
     */
    private static FichaGerenciamentoRepository fichaGerenciamentoRepository;
    /**
     * clear in onDestroy disposes pending loads and saves but leaves the container usable, which a
     * static final field reused by later instances needs.
     */
    private static final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private static final String MSG_CARREGANDO = "Carregando a ficha...";
    private static final String MSG_SALVANDO = "Salvando...";

    private InspecaoFinalProcedimentoFragment procedimentoFragment;
    private InspecaoFinalSolucaoFragment solucaoFragment;
    /**
     * The pendency value last put in the solution fragment's arguments; mostraSolucao compares it
     * with the current one.
     */
    private boolean temPendencia;

    /**
     * Called by manterInspecaoFinal only when the server answers true.
     */
    public interface InspecaoFinalListener {
        void setItensSalvos();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: they are made again from the sheet loaded below.
        super.onCreate(null);
        setContentView(R.layout.inspecao_final_activity);
        // A missing extras bundle or a non-numeric value throws here, before the action bar or the
        // repository is set up.
        ordemServico = Integer.parseInt(getIntent().getExtras().getString("os", "0"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Inspe\u00e7\u00e3o Final - OS " + ordemServico);
        fichaGerenciamentoRepository = new FichaGerenciamentoRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/",
                                                                                             true).createService(FichaGerenciamentoService.class));

        // Both handlers return at once while procedimentoFragment is null, so taps during the load
        // do nothing.
        findViewById(R.id.bt_aba_solucao).setOnClickListener(v -> mostraSolucao());
        findViewById(R.id.bt_aba_procedimento).setOnClickListener(v -> mostraProcedimento());

        // Demo mode skips the server: the brand part stays null and an empty inspection of the
        // branch's type is used.
        if (PreferenceHelper.isViewDemo(this)) {
            fichaMarca = null;
            inspecaoFinalObjeto = novaInspecao(null);
            criaFragments();
        } else {
            carregaFichaGerenciamento();
        }
    }

    /**
     * An OS without a saved inspection gets an empty one of the branch's typing.
     */
    private static InspecaoFinal novaInspecao(InspecaoFinal salva) {
        // A saved inspection is used as it is; only null gets a new one.
        if (salva != null) return salva;
        return isMBB() ? new InspecaoFinalMBB() : new InspecaoFinalHonda();
    }

    private static boolean isMBB() {
        // Needs FilialOnline set, as LoginActivity does; any flag other than "MBB" picks the Honda
        // typing.
        return HONDAMobile.FilialOnline.getBandeira().equals("MBB");
    }

    /**
     * The branch's flag picks the typing of the reply: MBB items, or the Honda form for the others.
     */
    private void carregaFichaGerenciamento() {
        Filial filial = HONDAMobile.FilialOnline;
        int empresa = Integer.parseInt(filial.getIdEmpresa());
        int revenda = Integer.parseInt(filial.getIdRevenda());
        DialogHelper.showProgressDialog(getFragmentManager(), MSG_CARREGANDO);
        // Each branch is mapped to FichaGerenciamentoObjeto so the two observables share one type
        // and one subscriber; the call runs on the IO scheduler and the reply is handled on the
        // main thread, where fragments can be added.
        compositeDisposable.add((isMBB()
                                 ? fichaGerenciamentoRepository.carregarFichaGerenciamentoMBB(empresa, revenda, ordemServico, true)
                                                               .map(ficha -> (FichaGerenciamentoObjeto) ficha)
                                 : fichaGerenciamentoRepository.carregarFichaGerenciamentoHonda(empresa, revenda, ordemServico, true)
                                                               .map(ficha -> (FichaGerenciamentoObjeto) ficha))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ficha -> {
                               DialogHelper.dismissProgressDialog(getFragmentManager());
                               // Kept exactly as received so manterInspecaoFinal can send it back.
                               fichaMarca = ficha.getFichaGerenciamento();
                               inspecaoFinalObjeto = novaInspecao((InspecaoFinal) ficha.getInspecaoFinal());
                               // Fragments are created only here, after inspecaoFinalObjeto is
                               // set, so they never read a null sheet.
                               criaFragments();
                           },
                           throwable -> {
                               // On failure no fragment is created, so the tabs stay inert.
                               DialogHelper.dismissProgressDialog(getFragmentManager());
                               ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(throwable));
                           }));
    }

    /**
     * The procedure fragment comes first: its lists give the pendency the solution fragment reads
     * from its arguments.
     */
    private void criaFragments() {
        // Added hidden and committed at once, so the fragment is attached before mostraSolucao
        // asks it for pendencies on the next line.
        procedimentoFragment = new InspecaoFinalProcedimentoFragment();
        getSupportFragmentManager().beginTransaction()
                                   .add(R.id.fl_inspecao_final, procedimentoFragment)
                                   .hide(procedimentoFragment)
                                   .commitNow();
        mostraSolucao();
    }

    /**
     * The solution fragment reads the procedures' pendency in onCreate. When it has changed, the
     * same fragment is removed and added again with the current argument; its lists are first put
     * in inspecaoFinalObjeto, where onCreate reads them, so typed work, ticks and the saved flag stay.
     */
    private void mostraSolucao() {
        if (procedimentoFragment == null) return;
        boolean pendencia = procedimentoFragment.temPendenciasProcedimentos();
        // Example: the first call finds solucaoFragment null, so it is added with the current
        // pendency; a later call with the same pendency only hides and shows; if the pendency
        // flips, the lists are saved here and the fragment is removed and added again.
        if (solucaoFragment != null && pendencia != temPendencia) {
            // Each getListaAtualizada returns the list of the newest adapter of its type, so it
            // must be read before the fragment is removed.
            inspecaoFinalObjeto.setSolucaoList(InspecaoFinalSolucaoRetornoAdapter.getListaAtualizada());
            inspecaoFinalObjeto.setEstaticoList(InspecaoFinalSolucaoEstaticoAdapter.getListaAtualizada());
            inspecaoFinalObjeto.setDinamicoList(InspecaoFinalSolucaoDinamicoAdapter.getListaAtualizada());
            // Committed at once so the next transaction can add the same instance again; an
            // instance still added cannot be added twice.
            getSupportFragmentManager().beginTransaction().remove(solucaoFragment).commitNow();
        }
        // Procedures are hidden in every case; the solution fragment is added only when it is new
        // or rebuilt.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(procedimentoFragment);
        if (solucaoFragment == null || pendencia != temPendencia) {
            temPendencia = pendencia;
            if (solucaoFragment == null) solucaoFragment = new InspecaoFinalSolucaoFragment();
            Bundle args = new Bundle();
            args.putBoolean("temPendencia", temPendencia);
            solucaoFragment.setArguments(args);
            transaction.add(R.id.fl_inspecao_final, solucaoFragment);
        }
        transaction.show(solucaoFragment).commitNow();
    }

    private void mostraProcedimento() {
        if (procedimentoFragment == null) return;
        // solucaoFragment is set whenever procedimentoFragment is, because criaFragments calls
        // mostraSolucao right after creating it.
        getSupportFragmentManager().beginTransaction().hide(solucaoFragment).show(procedimentoFragment).commitNow();
    }

    /**
     * Saves the sheet of the current OS, both parts as JSON text. The listener, when given, learns that the items are saved.
     */
    public static void manterInspecaoFinal(FragmentManager fragmentManager, InspecaoFinalListener listener) {
        Filial filial = HONDAMobile.FilialOnline;
        // A null or String brand part is sent as it is; any other object, the MBB-typed part, is
        // turned into JSON first. The inspection is always serialized with GSON.
        FichaGerenciamento fichaGerenciamento = new FichaGerenciamento(Integer.parseInt(filial.getIdEmpresa()),
                                                                       Integer.parseInt(filial.getIdRevenda()),
                                                                       ordemServico,
                                                                       fichaMarca == null || fichaMarca instanceof String
                                                                       ? (String) fichaMarca : GSON.toJson(fichaMarca),
                                                                       GSON.toJson(inspecaoFinalObjeto));
        // Dialogs use the caller's FragmentManager, since this static method has no activity of
        // its own.
        DialogHelper.showProgressDialog(fragmentManager, MSG_SALVANDO);
        compositeDisposable.add(fichaGerenciamentoRepository.manterFichaGerenciamento(fichaGerenciamento)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(salvo -> {
                               DialogHelper.dismissProgressDialog(fragmentManager);
                               // A false reply shows an error and leaves the listener uncalled.
                               if (!salvo) {
                                   DialogHelper.showOkDialog(fragmentManager, "Erro!", "N\u00e3o foi poss\u00edvel salvar os itens.", null);
                               } else {
                                   DialogHelper.showOkDialog(fragmentManager, "Inspe\u00e7\u00e3o Final", "Itens salvos com sucesso.", null);
                                   if (listener != null) {
                                       listener.setItensSalvos();
                                   }
                               }
                           },
                           throwable -> {
                               DialogHelper.dismissProgressDialog(fragmentManager);
                               ErrorHandler.handle(fragmentManager, DMSErrorHandler.CheckErrorResponse(throwable));
                           }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Disposing here also drops a save still in flight, so its result dialog never appears.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
