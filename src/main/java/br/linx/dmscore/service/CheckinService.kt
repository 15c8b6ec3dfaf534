/*
 * Declares the workshop check-in HTTP endpoints as a Retrofit interface. Retrofit builds the
 * implementation at runtime, and each call turns its arguments into path segments, a query, a JSON
 * body or a multipart body. Each call returns an RxJava stream that sends the request when it is
 * subscribed to. No path has a leading slash, so each one resolves against the path of the
 * configured base URL. The interface holds no state of its own. The return type decides how errors
 * reach the caller: a plain model fails the stream on a non-2xx status, and a Response wrapper
 * delivers that status as a value.
 */
package br.linx.dmscore.service

import br.linx.dmscore.api.model.checkin.AlertaCheckin
import br.linx.dmscore.api.model.checkin.recall.ConsultaRecallResposta
import br.linx.dmscore.api.model.checkin.recall.RealizarRecallParametros
import br.linx.dmscore.model.aberturaos.AberturaOS
import br.linx.dmscore.model.aberturaos.ListPrioridadeVeiculo
import br.linx.dmscore.model.agenda.CarregarAgendasParametros
import br.linx.dmscore.model.agenda.CarregarAgendasResposta
import br.linx.dmscore.model.checkin.CarregarImagemPromocaoCheckin.CarregarImagemPromocaoResposta
import br.linx.dmscore.model.checkin.ObterEvidenciaCheckinResposta
import br.linx.dmscore.model.checkin.buscarAlertaCliente.BuscarAlertaClienteResposta
import br.linx.dmscore.model.checkin.buscarCep.BuscarCepClienteCheckinParametros
import br.linx.dmscore.model.checkin.buscarCep.BuscarCepClienteCheckinResposta
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinParametros
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinResposta
import br.linx.dmscore.model.checkin.buscarPecaSubstituta.BuscarPecaSubstitutaResposta
import br.linx.dmscore.model.checkin.buscarVeiculoCheckin.BuscarVeiculoParametros
import br.linx.dmscore.model.checkin.buscarVeiculoCheckin.BuscarVeiculoResposta
import br.linx.dmscore.model.checkin.carregarCamposCheckin.CarregarCamposCheckinParametros
import br.linx.dmscore.model.checkin.carregarCamposCheckin.CarregarCamposCheckinResposta
import br.linx.dmscore.model.checkin.carregarCamposCheckin.CarregarCamposCheckinVwResposta
import br.linx.dmscore.model.checkin.carregarCheckin.CarregarCheckinParametros
import br.linx.dmscore.model.checkin.carregarPromocoesCheckin.CarregarPromocoesResposta
import br.linx.dmscore.model.checkin.checkout.BuscarChecklistCheckoutResposta
import br.linx.dmscore.model.checkin.checkout.BuscarDadosCheckoutReposta
import br.linx.dmscore.model.checkin.checkout.GeraPDFCheckoutParametros
import br.linx.dmscore.model.checkin.checkout.SalvarAssinaturaCheckoutParametros
import br.linx.dmscore.model.checkin.checkout.SalvarCheckoutParametros
import br.linx.dmscore.model.checkin.checkout.VincularOSCheckinParametros
import br.linx.dmscore.model.checkin.checkout.VincularOSCheckoutParametros
import br.linx.dmscore.model.checkin.manterCheckin.CarregarCheckinResposta
import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinParametros
import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinResposta
import br.linx.dmscore.model.cliente.ManterDadosClienteChamada
import br.linx.dmscore.model.cliente.ManterDadosClienteResposta
import br.linx.dmscore.model.inspecao.GeraPDFInspecaoVeiculoParametros
import br.linx.dmscore.model.inspecao.ParametrosAssinaturaCliente
import br.linx.dmscore.model.inspecao.ParametrosClienteCienteInspecao
import br.linx.dmscore.model.manutencaosolicitacao.VerificaSolicitacaoVwParametros
import br.linx.dmscore.model.oficina.checkin.CarregarCheckinPassantesParametros
import br.linx.dmscore.model.oficina.checkin.CarregarCheckinPassantesResposta
import br.linx.dmscore.model.oficina.checkin.GeraNotaEntradaVeiculoParametros
import br.linx.dmscore.model.oficina.checkin.ListaCategoriaOSParametros
import br.linx.dmscore.model.oficina.checkin.ListaCategoriaOSResposta
import br.linx.dmscore.model.oficinasempapel.parametros.BuscarPecasParametros
import br.linx.dmscore.model.pecas.Peca
import br.linx.dmscore.model.romaneio.AssinaturaRomaneioParametros
import br.linx.dmscore.model.romaneio.BuscarRomaneioParametros
import br.linx.dmscore.model.romaneio.Romaneio
import br.linx.dmscore.model.solicitacao.ObterKitsParametros
import br.linx.dmscore.model.solicitacao.ObterKitsResposta
import br.linx.dmscore.model.solicitacao.PeriodicoResposta

import io.reactivex.Completable
import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface CheckinService {
    /**
     * Takes the same body type as carregarCamposCheckinVw. The two calls differ only in endpoint
     * and response model, so the caller picks which variant to use.
     */
    @POST("Oficina/CheckinOficinaMetodos/CarregarCamposCheckinApollo")
    fun carregarCamposCheckin(@Body parametros: CarregarCamposCheckinParametros): Observable<CarregarCamposCheckinResposta>

    @POST("Oficina/CheckinOficinaMetodos/CarregarCamposCheckinVW")
    fun carregarCamposCheckinVw(@Body parametros: CarregarCamposCheckinParametros): Observable<CarregarCamposCheckinVwResposta>

    @POST("Oficina/CheckinOficinaMetodos/CarregarCheckinApollo")
    fun carregarCheckin(@Body parametros: CarregarCheckinParametros): Observable<CarregarCheckinResposta>

    @POST("Oficina/CheckinOficinaMetodos/CarregarCheckinPassantesApollo")
    fun carregarCheckinPassantes(@Body parametros: CarregarCheckinPassantesParametros): Observable<CarregarCheckinPassantesResposta>

    @POST("Oficina/CheckinOficinaMetodos/ManterCheckinApollo")
    fun manterCheckin(@Body parametros: ManterCheckinParametros): Observable<ManterCheckinResposta>

    /**
     * The body is serialized by the configured converter. The parameter name does not reach the
     * request, so its spelling has no effect on the call.
     */
    @POST("Oficina/CheckinOficinaMetodos/BuscarVeiculo")
    fun buscarVeiculo(@Body paramentros: BuscarVeiculoParametros): Observable<BuscarVeiculoResposta>

    @POST("Oficina/CheckinOficinaMetodos/BuscarClienteCheckin")
    fun buscarClienteCheckin(@Body parametros: BuscarClienteCheckinParametros): Observable<BuscarClienteCheckinResposta>

    @POST("Oficina/CheckinOficinaMetodos/ListaCategoriaOS")
    fun carregarListaCategoriaOS(@Body parametros: ListaCategoriaOSParametros): Observable<ListaCategoriaOSResposta>

    /**
     * The result is wrapped in Response, so a non-2xx status reaches the subscriber as a value
     * instead of an error. The body is typed as Any because no model is fixed for it.
     */
    @POST("Oficina/OrdemServico/GeraNotaEntradaVeiculo")
    fun geraNotaEntradaVeiculo(@Body parametros: GeraNotaEntradaVeiculoParametros): Observable<Response<Any>>

    /**
     * The check-in number is a Long here, while buscarOsCheckin takes an Int. For example, empresa
     * 1, revenda 2 and checkin 300 request Mobile/Oficina/Checkin/OrdemServico/1/2/300.
     */
    @GET("Mobile/Oficina/Checkin/OrdemServico/{empresa}/{revenda}/{nroCheckin}")
    fun obterOrdensServico(@Path("empresa") empresa: Int, @Path("revenda") revenda: Int, @Path("nroCheckin") checkin: Long) : Observable<List<Int>>

    /**
     * With encoded = true the strings are inserted exactly as given, without percent-escaping.
     * Callers must pass text that is already URL-safe. For example, "1", "2" and contato 55 give
     * Solicitacao/Periodico/1/2/55.
     */
    @GET("Mobile/Oficina/Checkin/Solicitacao/Periodico/{empresa}/{revenda}/{contato}")
    fun periodico(@Path(value = "empresa", encoded = true) empresa: String, @Path(value = "revenda", encoded = true) revenda: String, @Path(value = "contato", encoded = true) contato: Long): Observable<List<PeriodicoResposta>>

    @POST("Mobile/Oficina/Checkin/ObterKits")
    fun obterKits(@Body parametros: ObterKitsParametros): Observable<List<ObterKitsResposta>>

    /**
     * Like geraNotaEntradaVeiculo, this returns the raw Response so the caller can inspect the
     * status code without an HttpException ending the stream.
     */
    @POST("Fabrica/HPE/Recall")
    fun realizarRecall(@Body parametros: RealizarRecallParametros): Observable<Response<Any>>

    /**
     * contato is a String here, and Retrofit escapes it with percent-encoding because encoded is
     * not set. The same value in periodico is a Long.
     */
    @GET("Fabrica/HPE/Recall/{empresa}/{revenda}/{contato}")
    fun consultaRecall(@Path("empresa") empresa: Int, @Path("revenda") revenda: Int, @Path("contato") contato: String): Observable<ConsultaRecallResposta>

    /**
     * itemEstoque comes first in the signature but second in the URL. Binding by name means
     * empresa 5 and item "X1" still produce Lista/5/X1.
     */
    @GET("Fabrica/HPE/Preco/Peca/Lista/{empresa}/{itemEstoque}")
    fun buscaPecaSubstituta(@Path("itemEstoque") itemEstoque: String, @Path("empresa") empresa: Int) : Observable<List<BuscarPecaSubstitutaResposta>>

    @GET("Mobile/Oficina/Checkin/Promocao/HPE/Lista/{empresa}/{revenda}/{contato}/{itemEstoque}")
    fun carregarPromocoes(@Path("empresa") empresa: Int, @Path("revenda") revenda: Int, @Path("contato") contato: String, @Path("itemEstoque") itemEstoque: String) : Observable<List<CarregarPromocoesResposta>>

    /**
     * sequenciaDiv is declared nullable, but Retrofit does not accept a null path value. It throws
     * IllegalArgumentException when the request is built, so callers must supply a number.
     */
    @GET("Fabrica/HPE/Promocao/Imagem/{empresa}/{codPromocao}/{sequenciaDiv}/{marca}/{localDMS}")
    fun carregarImagemPromocao(@Path("empresa") empresa: Int, @Path("codPromocao") codPromocao: String, @Path("sequenciaDiv") sequenciaDiv: Int?, @Path("marca") marca: String, @Path("localDMS") localDMS: String): Observable<CarregarImagemPromocaoResposta>

    @GET("Faturamento/Cliente/Alerta/{cliente}")
    fun buscarAlertaCliente(@Path("cliente") cliente: Int): Observable<List<BuscarAlertaClienteResposta>>

    /**
     * Mixes encoded String segments with Int segments. The empresa and revenda strings go into the
     * path unescaped, in the same way as in periodico.
     */
    @GET("Mobile/ObterAlertaCheckin/{empresa}/{revenda}/{codCliente}/{codCheckin}")
    fun obterAlertaCheckin(@Path(value = "empresa", encoded = true) empresa: String, @Path(value = "revenda", encoded = true) revenda: String, @Path(value = "codCliente", encoded = true) codCliente: Int, @Path(value = "codCheckin", encoded = true) codCheckin: Int): Observable<AlertaCheckin>

    @POST("Mobile/Oficina/Checkin/Peca/Lista")
    fun buscarPeca(@Body paramentros: BuscarPecasParametros) : Observable<List<Peca>>

    /**
     * nroCheckin is sent as a query parameter, not a path segment. For example, 1, 2 and 10
     * request Mobile/Oficina/Checkout/1/2?nroCheckin=10.
     */
    @GET("Mobile/Oficina/Checkout/{empresa}/{revenda}")
    fun buscarDadosCheckout(@Path("empresa") empresa: Int, @Path("revenda") revenda: Int, @Query("nroCheckin") checkin: Int): Observable<BuscarDadosCheckoutReposta>

    /**
     * This path differs from buscarDadosCheckout only by the trailing check-in segment. The server
     * tells the two apart, and this call returns a list of order numbers instead of a checkout
     * model.
     */
    @GET("Mobile/Oficina/Checkout/{empresa}/{revenda}/{nroCheckin}")
    fun buscarOsCheckin(@Path("empresa") empresa: Int, @Path("revenda") revenda: Int, @Path("nroCheckin") checkin: Int): Observable<List<Int>>

    /**
     * Hits a different endpoint from vincularOSCheckin, although both emit a single Boolean.
     */
    @POST("Mobile/Oficina/Checkout/OrdemServico")
    fun vincularOSCheckout(@Body parametros: VincularOSCheckoutParametros): Observable<Boolean>

    @POST("Mobile/Oficina/Checkout")
    fun salvarCheckout(@Body paramentros: SalvarCheckoutParametros): Observable<Int>

    @POST("Mobile/Oficina/Checkout/Assinatura")
    fun salvarAssinaturaCheckout(@Body parametros: SalvarAssinaturaCheckoutParametros): Observable<Boolean>

    @POST("Mobile/Oficina/Checkout/PDF")
    fun geraPDFCheckout(@Body parametros: GeraPDFCheckoutParametros): Observable<ResponseBody>

    /**
     * Takes only empresa and no revenda, unlike the other checkout calls.
     */
    @GET("Mobile/Oficina/Checkout/Checklist/{empresa}")
    fun buscarChecklistCheckout(@Path("empresa") empresa: Int): Observable<List<BuscarChecklistCheckoutResposta>>

    /**
     * Uses the same URL as deletarEvidenciaCheckin. Only the HTTP verb separates reading an
     * evidence record from deleting it.
     */
    @GET("Mobile/Checkin/Evidencia/{Empresa}/{Revenda}/{NroCheckin}/{NroEvidencia}")
    fun obterEvidenciaCheckin(@Path("Empresa") empresa: Int, @Path("Revenda") revenda: Int, @Path("NroCheckin") nroCheckin: Int,  @Path("NroEvidencia") nroEvidencia: Int): Observable<ObterEvidenciaCheckinResposta>

    @DELETE("Mobile/Checkin/Evidencia/{Empresa}/{Revenda}/{NroCheckin}/{NroEvidencia}")
    fun deletarEvidenciaCheckin(@Path("Empresa") empresa: Int, @Path("Revenda") revenda: Int, @Path("NroCheckin") nroCheckin: Int,  @Path("NroEvidencia") nroEvidencia: Int): Observable<Boolean>

    /**
     * Sends each named field as its own form part. Retrofit leaves a null argument out of the
     * request, so the null defaults let callers send only the fields they have. arquivoForm has no
     * name in its annotation, so the MultipartBody.Part must carry its own form name and file
     * name. The Int emitted is the number the server returns.
     */
    @Multipart
    @POST("Mobile/Checkin/Evidencia")
    fun manterEvidencia(@Part("Empresa") empresa: RequestBody? = null,
                        @Part("Revenda") revenda: RequestBody? = null,
                        @Part("NroCheckin") nroCheckin: RequestBody? = null,
                        @Part("NroEvidencia") nroEvidencia: RequestBody? = null,
                        @Part("IdParteVeiculo") idParteVeiculo: RequestBody? = null,
                        @Part("IdFoto") idFoto: RequestBody? = null,
                        @Part("Observacao") observacao: RequestBody? = null,
                        @Part("IdItemCheck") idItemCheck: RequestBody? = null,
                        @Part("NroOs") nroOs: RequestBody? = null,
                        @Part("IdTipoVeiculo") idTipoVeiculo: RequestBody? = null,
                        @Part arquivoForm : MultipartBody.Part? = null) : Observable<Int>

    /**
     * Emits a single Double computed by the server for the given service order. This path sits
     * under the mechanic checklist routes rather than the check-in routes.
     */
    @GET("Mobile/Oficina/Mecanico/Checklist/OrdemServico/Servicos/Quantidade/{Empresa}/{Revenda}/{NroOs}")
    fun obterSomaTempoSolicitacoes(@Path("Empresa") empresa: Int,
                                   @Path("Revenda") revenda: Int,
                                   @Path("NroOs") nroOs: Int): Observable<Double>

    /**
     * Together with geraPDFInspecaoVeiculo and salvarCienciaClienteInspecao, this shares the
     * Mecanico/Checklist prefix. Each of the three posts its own body type.
     */
    @POST("Mobile/Oficina/Mecanico/Checklist/Assinatura/Cliente")
    fun salvarAssinaturaCliente(@Body parametros: ParametrosAssinaturaCliente): Observable<Int>

    @POST("Mobile/Oficina/Mecanico/Checklist/PDF")
    fun geraPDFInspecaoVeiculo(@Body parametros: GeraPDFInspecaoVeiculoParametros): Observable<String>

    @POST("Mobile/Oficina/Mecanico/Checklist/CienciaCliente")
    fun salvarCienciaClienteInspecao(@Body parametros: ParametrosClienteCienteInspecao): Observable<Boolean>

    /**
     * Sits under the CheckinOficinaMetodos prefix, unlike the Faturamento route used by
     * buscarAlertaCliente.
     */
    @POST("Oficina/CheckinOficinaMetodos/ManterDadosCliente")
    fun manterDadosCliente(@Body parametros: ManterDadosClienteChamada): Observable<ManterDadosClienteResposta>

    @POST("Oficina/CheckinOficinaMetodos/BuscarCEP")
    fun buscarCepClienteCheckin(@Body parametros: BuscarCepClienteCheckinParametros): Observable<BuscarCepClienteCheckinResposta>

    /**
     * Emits a String, which the configured converter parses from the response body.
     */
    @POST("Mobile/Pecas/Romaneio/Assinatura")
    fun assinaturaRomaneio(@Body parametros: AssinaturaRomaneioParametros): Observable<String>

    @POST("Mobile/Pecas/Romaneio/ObterLista")
    fun buscarRomaneios(@Body parametros: BuscarRomaneioParametros): Observable<List<Romaneio>>

    /**
     * Returns both the status and the headers along with the body. On a non-2xx status,
     * Response.body() is null and the content is in errorBody(). Either body must be closed after
     * reading.
     */
    @GET("Mobile/Pecas/Romaneio/PDF/{empresa}/{revenda}/{romaneio}")
    fun gerarPDFRomaneio(@Path("empresa") empresa: Int, @Path("revenda") revenda: Int, @Path("romaneio") romaneio: Long): Observable<Response<ResponseBody>>

    /**
     * Takes no parameters, so every call requests the same URL.
     */
    @GET("Oficina/CheckinOficinaMetodos/ObterPrioridadeVeiculo")
    fun obterPrioridadeVeiculo(): Observable<ListPrioridadeVeiculo>

    /**
     * Combines encoded path segments with a JSON body in one POST. Completable signals only
     * completion or failure, so any response body is ignored.
     */
    @POST("Oficina/Solicitacao/VerificaSolicitacaoVw/{empresa}/{revenda}/{contato}")
    fun verificaSolicitacaoVw(
        @Path(value = "empresa", encoded = true) empresa: String,
        @Path(value = "revenda", encoded = true) revenda: String,
        @Path(value = "contato", encoded = true) contato: String,
        @Body verificaSolicitacaoVwParametros: VerificaSolicitacaoVwParametros
    ): Completable

    /**
     * Posts to the OrdemServico route, not the checkout route used by vincularOSCheckout. It emits
     * the server's Boolean answer.
     */
    @POST("Oficina/OrdemServico/MntOrdemServico/AtualizaNroCheckin")
    fun vincularOSCheckin(@Body parametros: VincularOSCheckinParametros): Observable<Boolean>
  
    /**
     * Returns Response<Any>, like the other endpoints that create records here, so the caller
     * reads the status directly.
     */
    @POST("Oficina/CheckinOficinaMetodos/GerarOSPorTipo")
    fun gerarOSPorTipo(@Body parametros: AberturaOS): Observable<Response<Any>>

    /**
     * Loads agendas through the same Apollo-suffixed group of routes as carregarCheckin.
     */
    @POST("Oficina/CheckinOficinaMetodos/CarregarAgendasApollo")
    fun carregarAgendas(@Body parametros: CarregarAgendasParametros): Observable<CarregarAgendasResposta>
}
