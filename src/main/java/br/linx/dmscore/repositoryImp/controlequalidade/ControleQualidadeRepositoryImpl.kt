/*
 * Implements the quality-control repository by forwarding each call to the injected
 * ControleQualidadeService. Each argument is passed through by name, and the service's RxJava
 * stream is returned unchanged, except in obterDescricaoDetalhada, which maps each emitted item to
 * a String through its asString member. The class keeps no state besides the service reference, so
 * its methods are independent and can be called in any order. Subscription, threading and error
 * handling are left to the caller and the service.
 */
package br.linx.dmscore.repositoryImp.controlequalidade

import br.linx.dmscore.model.controlequalidade.checklistrevisao.ChecklistIdPergunta
import br.linx.dmscore.model.controlequalidade.checklistrevisao.ParametrosObterChecklistRevisaoCQ
import br.linx.dmscore.model.controlequalidade.controlequalidadeMBB.ParametrosBuscarClienteCQMBB
import br.linx.dmscore.model.controlequalidade.controlequalidadeMBB.ParametrosListaCQMBB
import br.linx.dmscore.model.controlequalidade.controlequalidadeMBB.ParametrosRegistroCQMBB
import br.linx.dmscore.model.controlequalidade.controlequalidadeMBB.ParametrosSalvarRegistroCQMBB
import br.linx.dmscore.model.controlequalidade.controlequalidadeMBB.RetornoBuscarClientesCQMBB
import br.linx.dmscore.model.controlequalidade.controlequalidadeMBB.RetornoListaCQMBB
import br.linx.dmscore.model.controlequalidade.controlequalidadeMBB.RetornoUsuarioResponsavelCQMBB
import br.linx.dmscore.model.controlequalidade.descricaodetalhada.ParametrosGravarDescricaoDetalhada
import br.linx.dmscore.model.controlequalidade.gestao.ParametrosObterIndiceRetrabalho
import br.linx.dmscore.model.controlequalidade.gestao.RetornoIndiceRetrabalho
import br.linx.dmscore.model.controlequalidade.gestao.RetornoMotivoRetrabalho
import br.linx.dmscore.model.controlequalidade.historico.ParametrosConsultarHistorico
import br.linx.dmscore.model.controlequalidade.historico.PerguntaConsultarHistorico
import br.linx.dmscore.model.controlequalidade.manutencaochecklist.ParametrosCarregarDadosOSCQ
import br.linx.dmscore.model.controlequalidade.manutencaochecklist.RetornoCarregarDadosOSCQ
import br.linx.dmscore.model.controlequalidade.mecanico.RetornoObterListaMecanico
import br.linx.dmscore.model.controlequalidade.obterlistaos.ParametrosObterListaOS
import br.linx.dmscore.model.controlequalidade.obterlistaos.RetornoObterListaOSCQ
import br.linx.dmscore.model.controlequalidade.painel.DetalhesOSPainel
import br.linx.dmscore.model.controlequalidade.painel.ListaOSPainel
import br.linx.dmscore.model.controlequalidade.painel.ParametrosListaOSPainel
import br.linx.dmscore.model.controlequalidade.pecasservicos.ListaPecasServicos
import br.linx.dmscore.model.controlequalidade.respostachecklist.ParametrosGravarRespostaChecklist
import br.linx.dmscore.model.controlequalidade.respostachecklist.ParametrosObterRespostaChecklist
import br.linx.dmscore.model.controlequalidade.respostachecklist.RespostaChecklistCQ
import br.linx.dmscore.model.controlequalidade.retrabalho.ParametrosOpcoesMotivoRetrabalho
import br.linx.dmscore.model.controlequalidade.retrabalho.RetornoOpcoesMotivoRetrabalho
import br.linx.dmscore.repository.controlequalidade.ControleQualidadeRepository
import br.linx.dmscore.service.controlequalidade.ControleQualidadeService

import io.reactivex.Completable
import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Because service is a var, every method reads the field when it is called, so swapping the
 * service redirects later calls but not streams already returned.
 */
class ControleQualidadeRepositoryImpl(
    var service: ControleQualidadeService
) : ControleQualidadeRepository {
    /**
     * Here empresa and revenda are String, while the checklist and PDF methods take them as Int,
     * so callers must convert to match each signature. The order list is passed on without
     * filtering or sorting.
     */
    override fun obterListaOSControleQualidade(
        empresa: String,
        revenda: String,
        parametrosObterListaOS: ParametrosObterListaOS
    ): Observable<ArrayList<RetornoObterListaOSCQ>> {
        return service.obterListaOSControleQualidade(
            empresa = empresa,
            revenda = revenda,
            parametrosObterListaOS = parametrosObterListaOS
        )
    }

    /**
     * Uses the same ParametrosCarregarDadosOSCQ type as consultarPecasServicos and
     * obterListaMecanicos, so one parameter object built for an order can feed all three calls.
     */
    override fun obterDadosManutencaoCheckList(
        parametrosCarregarDadosOSCQ: ParametrosCarregarDadosOSCQ
    ): Observable<RetornoCarregarDadosOSCQ> {
        return service.obterDadosManutencaoCheckList(
            parametrosCarregarDadosOSCQ = parametrosCarregarDadosOSCQ
        )
    }

    /**
     * The revision checklist is keyed by empresa, revenda, contato and nroOs. All four are
     * forwarded as given, so any check, such as rejecting a zero nroOs, happens outside this
     * class.
     */
    override fun obterChecklistRevisao(
        empresa: Int,
        revenda: Int,
        contato: Long,
        nroOs: Long
    ): Observable<ArrayList<ChecklistIdPergunta>> {
        return service.obterChecklistRevisao(
            empresa = empresa,
            revenda = revenda,
            contato = contato,
            nroOs = nroOs
        )
    }

    /**
     * Needs only the order number and yields the same ChecklistIdPergunta element type as
     * obterChecklistRevisao, so callers can handle both lists alike.
     */
    override fun obterChecklistCortesia(nroOs: Long): Observable<ArrayList<ChecklistIdPergunta>> {
        return service.obterChecklistCortesia(nroOs = nroOs)
    }

    override fun obterDescricaoDetalhada(parametrosObterChecklistRevisaoCQ: ParametrosObterChecklistRevisaoCQ): Observable<String> {
        return service.obterDescricaoDetalhada(parametrosObterChecklistRevisaoCQ = parametrosObterChecklistRevisaoCQ)
            .map {
                it.asString
            }
    }

    /**
     * A Completable signals only success or failure with no payload, so a caller that needs the
     * stored text must read it back through obterDescricaoDetalhada.
     */
    override fun gravarDescricaoDetalhada(parametrosGravarDescricaoDetalhada: ParametrosGravarDescricaoDetalhada): Completable {
        return service.gravarDescricaoDetalhada(parametrosGravarDescricaoDetalhada = parametrosGravarDescricaoDetalhada)
    }


    /**
     * Reads the answers that gravarRespostaChecklistCQ writes; the two use separate parameter
     * types.
     */
    override fun obterRespostaChecklistCQ(parametrosObterRespostaChecklist: ParametrosObterRespostaChecklist):Observable<RespostaChecklistCQ> {
        return service.obterRespostaChecklistCQ(parametrosObterRespostaChecklist = parametrosObterRespostaChecklist)
    }

    /**
     * Completes without a value; any failure reaches the subscriber through onError.
     */
    override fun gravarRespostaChecklistCQ(parametrosGravarRespostaChecklist: ParametrosGravarRespostaChecklist): Completable {
        return service.gravarRespostaChecklistCQ(parametrosGravarRespostaChecklist = parametrosGravarRespostaChecklist)
    }

    /**
     * Emits the list of rework reason options the caller can choose from.
     */
    override fun obterOpcoesMotivoRetrabalhoCQ(parametrosOpcoesMotivoRetrabalho: ParametrosOpcoesMotivoRetrabalho):Observable<ArrayList<RetornoOpcoesMotivoRetrabalho>> {
        return service.obterOpcoesMotivoRetrabalhoCQ(parametrosOpcoesMotivoRetrabalho =  parametrosOpcoesMotivoRetrabalho)
    }

    /**
     * Shares ParametrosConsultarHistorico with obterListaRespostasChecklistCQ. This call yields
     * the list of history questions, while the other yields a single DetalhesOSPainel.
     */
    override fun consultarHistoricoCQ(parametrosConsultarHistorico: ParametrosConsultarHistorico): Observable<ArrayList<PerguntaConsultarHistorico>> {
        return service.consultarHistoricoCQ(parametrosConsultarHistorico = parametrosConsultarHistorico)
    }

    override fun consultarPecasServicos(parametrosCarregarDadosOSCQ: ParametrosCarregarDadosOSCQ): Observable<ArrayList<ListaPecasServicos>> {
        return service.consultarPecasServicos(parametrosCarregarDadosOSCQ = parametrosCarregarDadosOSCQ)
    }

    override fun obterListaMecanicos(parametrosCarregarDadosOSCQ: ParametrosCarregarDadosOSCQ): Observable<ArrayList<RetornoObterListaMecanico>> {
        return service.obterListaMecanicos(parametrosCarregarDadosOSCQ = parametrosCarregarDadosOSCQ)
    }

    /**
     * Shares ParametrosObterIndiceRetrabalho with obterMotivoRetrabalhoCQ, so the same filter can
     * fetch both the rework index and the rework reasons.
     */
    override fun obterIndiceRetrabalhoCQ(parametrosObterIndiceRetrabalho: ParametrosObterIndiceRetrabalho): Observable<RetornoIndiceRetrabalho> {
      return  service.obterIndiceRetrabalhoCQ(parametrosObterIndiceRetrabalho = parametrosObterIndiceRetrabalho)
    }

    override fun obterMotivoRetrabalhoCQ(parametrosObterIndiceRetrabalho: ParametrosObterIndiceRetrabalho): Observable<RetornoMotivoRetrabalho> {
        return  service.obterMotivoRetrabalhoCQ(parametrosObterIndiceRetrabalho = parametrosObterIndiceRetrabalho)

    }

    /**
     * Feeds the panel list; per-order details come from obterListaRespostasChecklistCQ.
     */
    override fun obterListaOSPainelCQ(parametrosListaOSPainel: ParametrosListaOSPainel): Observable<ArrayList<ListaOSPainel>> {
        return service.obterListaOSPainelCQ(parametrosListaOSPainel = parametrosListaOSPainel)
    }

    override fun obterListaRespostasChecklistCQ(parametrosConsultarHistorico: ParametrosConsultarHistorico): Observable<DetalhesOSPainel> {
        return service.obterListaRespostasChecklistCQ(parametrosConsultarHistorico = parametrosConsultarHistorico)
    }

    /**
     * The methods from here on declare List rather than ArrayList results, so callers should not
     * rely on ArrayList-specific members.
     */
    override fun obterListaControleQualidadeMBB(
        parametrosListaCQMBB: ParametrosListaCQMBB
    ): Observable<List<RetornoListaCQMBB>> {
        return service.obterListaControleQualidadeMBB(parametrosListaCQMBB = parametrosListaCQMBB)
    }

    /**
     * Returns the whole Retrofit Response, so the caller must check isSuccessful or code before
     * using it. The body is typed Any, may be null on error and must be cast by the caller.
     */
    override fun obterRegistroControleQualidadeMBB(
        parametrosRegistroCQMBB: ParametrosRegistroCQMBB
    ): Observable<Response<Any>> {
        return service.obterRegistroControleQualidadeMBB(parametrosRegistroCQMBB = parametrosRegistroCQMBB)
    }

    /**
     * Emits a Boolean result rather than completing like the other save methods, so callers have
     * to inspect the emitted value.
     */
    override fun salvarRegistroControleQualidadeMBB(
        parametrosSalvarRegistroCQMBB: ParametrosSalvarRegistroCQMBB
    ): Observable<Boolean> {
        return service.salvarRegistroControleQualidadeMBB(parametrosSalvarRegistroCQMBB = parametrosSalvarRegistroCQMBB)
    }

    /**
     * Forwards the client search filter and emits the matching clients.
     */
    override fun buscarClienteControleQualidadeMBB(
        parametrosBuscarClienteCQMBB: ParametrosBuscarClienteCQMBB
    ): Observable<List<RetornoBuscarClientesCQMBB>> {
        return service.buscarClienteControleQualidadeMBB(parametrosBuscarClienteCQMBB = parametrosBuscarClienteCQMBB)
    }

    /**
     * Takes no arguments; the list of responsible users does not depend on any caller input here.
     */
    override fun buscarUsuariosResponsaveisControleQualidadeMBB(): Observable<List<RetornoUsuarioResponsavelCQMBB>> {
        return service.buscarUsuariosResponsaveisControleQualidadeMBB()
    }

    /**
     * The PDF arrives as a raw ResponseBody wrapped in Response, so the caller reads the bytes
     * from its stream and must close it. On a non-success status, Retrofit leaves body() null.
     */
    override fun geraPDFControleQualidadeMBB(
        empresa: Int,
        revenda: Int,
        contato: Long,
        tipo:String
    ): Observable<Response<ResponseBody>> {
        return service.geraPDFControleQualidadeMBB(empresa = empresa, revenda = revenda, contato = contato, tipo = tipo)
    }

}
