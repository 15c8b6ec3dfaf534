/*
 * Maps each Retrofit call to an HTTP endpoint, turning a parameter object or path values into a
 * request and the reply into a typed Observable or Completable. Paths are relative, so they
 * resolve against the base URL the Retrofit instance is built with. Each returned stream is cold:
 * a request goes out on subscribe, and subscribing twice sends it twice. Most calls fail with an
 * HTTP error on a non-2xx status, but the two returning Response<...> emit the reply whatever its
 * status and leave the caller to check it.
 */
package br.linx.dmscore.service.controlequalidade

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

import com.google.gson.JsonPrimitive
import io.reactivex.Completable
import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Interface para declarar o serviço de Controle de Qualidade.
 */
interface ControleQualidadeService {

    /**
     * Empresa and Revenda are String here but Int in the other path-based calls; with encoded =
     * true they enter the path as given, so a value holding '/' or '?' would change the URL.
     */
    @POST("Oficina/OfiControleDeQualidade/ObterListaOSControleQualidade/{Empresa}/{Revenda}")
    fun obterListaOSControleQualidade(@Path(value = "Empresa", encoded = true) empresa: String,
                                      @Path(value = "Revenda", encoded = true) revenda: String,
                                      @Body parametrosObterListaOS: ParametrosObterListaOS): Observable<ArrayList<RetornoObterListaOSCQ>>

    /**
     * Takes the same ParametrosCarregarDadosOSCQ body as the two calls below, so one parameter
     * object can serve all three.
     */
    @POST("Oficina/OfiControleDeQualidade/ObterDadosManutencaoCheckList")
    fun obterDadosManutencaoCheckList(@Body parametrosCarregarDadosOSCQ: ParametrosCarregarDadosOSCQ): Observable<RetornoCarregarDadosOSCQ>

    @POST("Oficina/OfiControleDeQualidade/ObterListaMecanicos")
    fun obterListaMecanicos(@Body parametrosCarregarDadosOSCQ: ParametrosCarregarDadosOSCQ): Observable<ArrayList<RetornoObterListaMecanico>>

    @POST("Oficina/OfiControleDeQualidade/ConsultarPecasServicos")
    fun consultarPecasServicos(@Body parametrosCarregarDadosOSCQ: ParametrosCarregarDadosOSCQ): Observable<ArrayList<ListaPecasServicos>>

    /**
     * Only NroOs selects the checklist here, while obterChecklistRevisao also needs Empresa,
     * Revenda and Contato; both emit a list of ChecklistIdPergunta.
     */
    @GET("Oficina/OfiControleDeQualidade/ObterChecklistCortesia/{NroOs}")
    fun obterChecklistCortesia(@Path(value = "NroOs", encoded = true) nroOs: Long): Observable<ArrayList<ChecklistIdPergunta>>

    /**
     * Numeric path values need no escaping, so encoded = true changes nothing; e.g. empresa 1,
     * revenda 2, contato 30, nroOs 400 gives ObterChecklistRevisao/1/2/30/400.
     */
    @GET("Oficina/OfiControleDeQualidade/ObterChecklistRevisao/{Empresa}/{Revenda}/{Contato}/{NroOs}")
    fun obterChecklistRevisao(@Path(value = "Empresa", encoded = true) empresa: Int,
                              @Path(value = "Revenda", encoded = true) revenda: Int,
                              @Path(value = "Contato", encoded = true) contato: Long,
                              @Path(value = "NroOs", encoded = true) nroOs: Long): Observable<ArrayList<ChecklistIdPergunta>>

    /**
     * The reply deserializes to a single JsonPrimitive (a JSON string, number or boolean) rather
     * than a model class, so callers read it with methods such as getAsString.
     */
    @POST("Oficina/OfiControleDeQualidade/ObterDescricaoDetalhada")
    fun obterDescricaoDetalhada(@Body parametrosObterChecklistRevisaoCQ: ParametrosObterChecklistRevisaoCQ): Observable<JsonPrimitive>

    /**
     * Shares ParametrosConsultarHistorico with obterListaRespostasChecklistCQ, which returns one
     * DetalhesOSPainel instead of a list.
     */
    @POST("Oficina/OfiControleDeQualidade/ConsultarHistoricoCQ")
    fun consultarHistoricoCQ(@Body parametrosConsultarHistorico: ParametrosConsultarHistorico): Observable<ArrayList<PerguntaConsultarHistorico>>

    /**
     * As a Completable, the reply body is not read; only success or failure reaches the caller.
     */
    @POST("Oficina/OfiControleDeQualidade/GravarRespostaChecklistCQ")
    fun gravarRespostaChecklistCQ(@Body parametrosGravarRespostaChecklist: ParametrosGravarRespostaChecklist): Completable

    @POST("Oficina/OfiControleDeQualidade/ObterListaRespostasChecklistCQ")
    fun obterListaRespostasChecklistCQ(@Body parametrosConsultarHistorico: ParametrosConsultarHistorico) : Observable<DetalhesOSPainel>

    @POST("Oficina/OfiControleDeQualidade/ObterRespostaChecklistCQ")
    fun obterRespostaChecklistCQ(@Body parametrosObterRespostaChecklist: ParametrosObterRespostaChecklist) : Observable<RespostaChecklistCQ>

    @POST("Oficina/OfiControleDeQualidade/ObterOpcoesMotivoRetrabalhoCQ")
    fun obterOpcoesMotivoRetrabalhoCQ(@Body parametrosOpcoesMotivoRetrabalho: ParametrosOpcoesMotivoRetrabalho) : Observable<ArrayList<RetornoOpcoesMotivoRetrabalho>>

    @POST("Oficina/OfiControleDeQualidade/GravarDescricaoDetalhada")
    fun gravarDescricaoDetalhada(@Body parametrosGravarDescricaoDetalhada: ParametrosGravarDescricaoDetalhada): Completable

    @POST("Oficina/OfiControleDeQualidade/ObterListaOSPainelCQ")
    fun obterListaOSPainelCQ(@Body parametrosListaOSPainel: ParametrosListaOSPainel): Observable<ArrayList<ListaOSPainel>>

    /**
     * obterIndiceRetrabalhoCQ and obterMotivoRetrabalhoCQ post the same
     * ParametrosObterIndiceRetrabalho and differ only in endpoint and result type.
     */
    @POST("Oficina/OfiControleDeQualidade/ObterIndiceRetrabalhoCQ")
    fun obterIndiceRetrabalhoCQ(@Body parametrosObterIndiceRetrabalho: ParametrosObterIndiceRetrabalho): Observable<RetornoIndiceRetrabalho>

    @POST("Oficina/OfiControleDeQualidade/ObterMotivoRetrabalhoCQ")
    fun obterMotivoRetrabalhoCQ(@Body parametrosObterIndiceRetrabalho: ParametrosObterIndiceRetrabalho): Observable<RetornoMotivoRetrabalho>

    /**
     * Unlike the Completable writes above, this save emits a Boolean from the reply body, so a
     * successful call may still carry false.
     */
    @POST("Mobile/Oficina/ControleQualidade")
    fun salvarRegistroControleQualidadeMBB(@Body parametrosSalvarRegistroCQMBB: ParametrosSalvarRegistroCQMBB): Observable<Boolean>

    /**
     * The MBB calls under Mobile/Oficina/ControleQualidade are typed as List rather than
     * ArrayList.
     */
    @POST("Mobile/Oficina/ControleQualidade/Lista")
    fun obterListaControleQualidadeMBB(@Body parametrosListaCQMBB: ParametrosListaCQMBB) : Observable<List<RetornoListaCQMBB>>

    /**
     * Wrapped in Response<Any>, so a non-2xx status arrives as a normal emission; the caller
     * checks isSuccessful, and body() is null on an error status and otherwise has whatever shape
     * the converter gives untyped JSON.
     */
    @POST("Mobile/Oficina/ControleQualidade/Registro")
    fun obterRegistroControleQualidadeMBB(@Body parametrosRegistroCQMBB: ParametrosRegistroCQMBB) : Observable<Response<Any>>

    @POST("Mobile/Oficina/ControleQualidade/Clientes")
    fun buscarClienteControleQualidadeMBB(@Body parametrosBuscarClienteCQMBB: ParametrosBuscarClienteCQMBB) : Observable<List<RetornoBuscarClientesCQMBB>>

    /**
     * Sends no body and no path values.
     */
    @GET("Mobile/Oficina/ControleQualidade/Usuarios")
    fun buscarUsuariosResponsaveisControleQualidadeMBB() : Observable<List<RetornoUsuarioResponsavelCQMBB>>

    /**
     * Lives under OrdemServico rather than OfiControleDeQualidade; Tipo, a String with encoded =
     * true, must already be URL-safe. Response<ResponseBody> keeps the raw bytes unconverted and
     * exposes status and headers, and the caller must read or close the body to release the
     * connection.
     */
    @GET("Oficina/OrdemServico/MntOrdemServico/RelatorioCheckListOs/{Empresa}/{Revenda}/{Contato}/{Tipo}")
    fun geraPDFControleQualidadeMBB(@Path(value = "Empresa", encoded = true) empresa: Int,
                                    @Path(value = "Revenda", encoded = true) revenda: Int,
                                    @Path(value = "Contato", encoded = true) contato: Long,
                                    @Path(value = "Tipo", encoded = true) tipo: String) : Observable<Response<ResponseBody>>
}
