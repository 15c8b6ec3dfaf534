/*
 * Declares the asynchronous data-access contract for quality control: the MBB customer and record
 * lists, revision and courtesy checklists, checklist answers and detailed descriptions, rework
 * index and reasons, service-order panels, mechanics, parts and services, and PDF generation. The
 * two writes return a Completable that signals only completion or error. The reads return
 * Observables of model types, and two calls return a Retrofit Response so the caller can inspect
 * the status. Several reads share a parameter type and return different views of the same service
 * order.
 */
package br.linx.dmscore.repository.controlequalidade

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

import io.reactivex.Completable
import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * The interface holds no state. Each call is independent, and any sequence, such as reading a
 * checklist before saving answers to it, is arranged by the caller.
 */
interface ControleQualidadeRepository {

    fun buscarClienteControleQualidadeMBB(parametros: ParametrosBuscarClienteCQMBB): Observable<List<RetornoBuscarClientesCQMBB>>

    fun buscarUsuariosResponsaveisControleQualidadeMBB(): Observable<List<RetornoUsuarioResponsavelCQMBB>>

    /**
     * Shares ParametrosConsultarHistorico with obterListaRespostasChecklistCQ. The same query
     * yields either a list of questions or a single DetalhesOSPainel.
     */
    fun consultarHistoricoCQ(parametros: ParametrosConsultarHistorico): Observable<ArrayList<PerguntaConsultarHistorico>>

    /**
     * The same ParametrosCarregarDadosOSCQ also drives obterDadosManutencaoCheckList and
     * obterListaMecanicos. One filled parameter object can feed all three views of an order.
     */
    fun consultarPecasServicos(parametros: ParametrosCarregarDadosOSCQ): Observable<ArrayList<ListaPecasServicos>>

    /**
     * Returns the raw body inside a Response so the status can be checked. The body can be read
     * only once and should be closed.
     */
    fun geraPDFControleQualidadeMBB(empresa: Int, revenda: Int, contato: Long, tipo: String): Observable<Response<ResponseBody>>

    fun gravarDescricaoDetalhada(parametros: ParametrosGravarDescricaoDetalhada): Completable

    fun gravarRespostaChecklistCQ(parametros: ParametrosGravarRespostaChecklist): Completable

    /**
     * Needs only the order number, while obterChecklistRevisao also needs company, revenda and
     * contact to find its checklist.
     */
    fun obterChecklistCortesia(nroOs: Long): Observable<ArrayList<ChecklistIdPergunta>>

    fun obterChecklistRevisao(empresa: Int, revenda: Int, contato: Long, nroOs: Long): Observable<ArrayList<ChecklistIdPergunta>>

    fun obterDadosManutencaoCheckList(parametros: ParametrosCarregarDadosOSCQ): Observable<RetornoCarregarDadosOSCQ>

    fun obterDescricaoDetalhada(parametros: ParametrosObterChecklistRevisaoCQ): Observable<String>

    /**
     * Shares its parameter type with obterMotivoRetrabalhoCQ, so the index and the reasons can be
     * fetched with the same filter.
     */
    fun obterIndiceRetrabalhoCQ(parametros: ParametrosObterIndiceRetrabalho): Observable<RetornoIndiceRetrabalho>

    fun obterListaControleQualidadeMBB(parametros: ParametrosListaCQMBB): Observable<List<RetornoListaCQMBB>>

    fun obterListaMecanicos(parametros: ParametrosCarregarDadosOSCQ): Observable<ArrayList<RetornoObterListaMecanico>>

    /**
     * Company and revenda are passed as Strings outside the parameter object. Callers holding Int
     * keys must convert them.
     */
    fun obterListaOSControleQualidade(codEmpresa: String, codRevenda: String,
                                      parametros: ParametrosObterListaOS): Observable<ArrayList<RetornoObterListaOSCQ>>

    fun obterListaOSPainelCQ(parametros: ParametrosListaOSPainel): Observable<ArrayList<ListaOSPainel>>

    fun obterListaRespostasChecklistCQ(parametros: ParametrosConsultarHistorico): Observable<DetalhesOSPainel>

    fun obterMotivoRetrabalhoCQ(parametros: ParametrosObterIndiceRetrabalho): Observable<RetornoMotivoRetrabalho>

    fun obterOpcoesMotivoRetrabalhoCQ(parametros: ParametrosOpcoesMotivoRetrabalho): Observable<ArrayList<RetornoOpcoesMotivoRetrabalho>>

    /**
     * Leaves the body untyped as Response<Any>, so the caller must check the status and cast the
     * content itself.
     */
    fun obterRegistroControleQualidadeMBB(parametros: ParametrosRegistroCQMBB): Observable<Response<Any>>

    fun obterRespostaChecklistCQ(parametros: ParametrosObterRespostaChecklist): Observable<RespostaChecklistCQ>

    /**
     * Emits a Boolean rather than a Completable like the other writes, so callers must test the
     * emitted value as well as handle errors.
     */
    fun salvarRegistroControleQualidadeMBB(parametros: ParametrosSalvarRegistroCQMBB): Observable<Boolean>

}
