/*
 * Declares the data-access contract for the check-in flow and the steps around it: customer and
 * vehicle lookup, check-in fields and evidence photos, recall, promotions, service-order creation,
 * romaneio, inspection and checkout. Every call is asynchronous through RxJava. Most return an
 * Observable that emits the decoded model, and verificaSolicitacaoVw returns a Completable that
 * carries only completion or error. Several calls return a Retrofit Response or an OkHttp
 * ResponseBody, so the caller can read the status or the raw bytes. The interface keeps no state,
 * and any order between calls is up to the caller.
 */
package br.linx.dmscore.repository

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
import retrofit2.http.Part

/**
 * Implementations decide the transport. Callers depend only on these reactive signatures, so a
 * fake can emit canned values in tests.
 */
interface CheckinRepository {

    fun buscaAlertaCliente(codCliente: Int): Observable<List<BuscarAlertaClienteResposta>>

    /**
     * Takes the check-in number as Int, while obterOrdensServico takes the same three keys with a
     * Long check-in and also emits List<Int>. A caller holding a Long must pick the matching
     * method or convert the value.
     */
    fun buscarOsCheckin(codEmpresa: Int, codRevenda: Int, codCheckin: Int): Observable<List<Int>>

    fun buscarChecklistCheckout(codEmpresa: Int): Observable<List<BuscarChecklistCheckoutResposta>>

    fun buscarDadosCheckout(codEmpresa: Int, codRevenda: Int, codCheckin: Int): Observable<BuscarDadosCheckoutReposta>

    fun buscarPeca(parametros: BuscarPecasParametros): Observable<List<Peca>>

    fun buscarPecaSubstituta(itemEstoque: String, codEmpresa: Int): Observable<List<BuscarPecaSubstitutaResposta>>

    fun buscarVeiculo(parametros: BuscarVeiculoParametros): Observable<BuscarVeiculoResposta>

    fun carregarAgendas(parametros: CarregarAgendasParametros): Observable<CarregarAgendasResposta>

    /**
     * Shares its parameter type with carregarCamposCheckinVw, and the two differ only in the
     * response model. A caller picks one by the model it needs to read.
     */
    fun carregarCamposCheckin(parametros: CarregarCamposCheckinParametros): Observable<CarregarCamposCheckinResposta>

    fun carregarCamposCheckinVw(parametros: CarregarCamposCheckinParametros): Observable<CarregarCamposCheckinVwResposta>

    /**
     * contato is a String here and in consultaRecall, but a Long in periodico, so the same contact
     * value may need converting between calls.
     */
    fun carregarPromocoes(codEmpresa: Int, codRevenda: Int, contato: String,
                          itemEstoque: String): Observable<List<CarregarPromocoesResposta>>

    /**
     * sequenciaDiv is the only nullable scalar outside manterEvidencia, so implementations must
     * accept null there.
     */
    fun carregarImagemPromocao(codEmpresa: Int, codPromocao: String, sequenciaDiv: Int?,
                               marca: String, localDMS: String): Observable<CarregarImagemPromocaoResposta>

    fun buscarClienteCheckin(parametros: BuscarClienteCheckinParametros): Observable<BuscarClienteCheckinResposta>

    fun carregarCheckin(parametros: CarregarCheckinParametros): Observable<CarregarCheckinResposta>

    fun carregarCheckinPassantes(parametros: CarregarCheckinPassantesParametros): Observable<CarregarCheckinPassantesResposta>

    /**
     * This method, realizarRecall and gerarOSPorTipo leave the body untyped as Response<Any>.
     * Success has to be read from the Response itself, through its code or isSuccessful, and any
     * body must be cast by the caller.
     */
    fun geraNotaEntradaVeiculo(parametros: GeraNotaEntradaVeiculoParametros): Observable<Response<Any>>

    fun realizarRecall(parametros: RealizarRecallParametros): Observable<Response<Any>>

    fun gerarOSPorTipo(parametros: AberturaOS): Observable<Response<Any>>

    fun manterCheckin(parametros: ManterCheckinParametros): Observable<ManterCheckinResposta>

    fun manterDadosCliente(parametros: ManterDadosClienteChamada): Observable<ManterDadosClienteResposta>

    fun manterEvidencia(
            @Part("Empresa") codEmpresa: RequestBody? = null,
            @Part("Revenda") codRevenda: RequestBody? = null,
            @Part("NroCheckin") codCheckin: RequestBody? = null,
            @Part("NroEvidencia") numEvidencia: RequestBody? = null,
            @Part("IdParteVeiculo") codParteVeiculo: RequestBody? = null,
            @Part("IdFoto") codFoto: RequestBody? = null,
            @Part("Observacao") observacao: RequestBody? = null,
            @Part("IdItemCheck") codItemCheck: RequestBody? = null,
            @Part("NroOs") codOs: RequestBody? = null,
            @Part("IdTipoVeiculo") codTipoVeiculo: RequestBody? = null,
            @Part arquivoForm: MultipartBody.Part? = null): Observable<Int>

    /**
     * Uses the same four keys as obterEvidenciaCheckin (company, revenda, check-in, evidence). An
     * evidence number is only meaningful together with the other three.
     */
    fun deletarEvidenciaCheckin(codEmpresa: Int, codRevenda: Int, codCheckin: Int, codEvidencia: Int): Observable<Boolean>

    fun obterEvidenciaCheckin(codEmpresa: Int, codRevenda: Int, codCheckin: Int, codEvidencia: Int): Observable<ObterEvidenciaCheckinResposta>

    fun consultaRecall(codEmpresa: Int, codRevenda: Int, contato: String): Observable<ConsultaRecallResposta>

    /**
     * Unlike the other methods, this one takes company and revenda as Strings next to a parameter
     * object. It returns a Completable, so callers learn only whether it completed or failed.
     */
    fun verificaSolicitacaoVw(codEmpresa: String, codRevenda: String, contato: String,
                              parametros: VerificaSolicitacaoVwParametros): Completable

    fun salvarAssinaturaCliente(parametros: ParametrosAssinaturaCliente): Observable<Int>

    /**
     * Takes company and revenda as Strings and the contact as a Long, which is a different key
     * typing from most Int-based calls in this interface.
     */
    fun periodico(empresa: String, revenda: String, contato: Long): Observable<List<PeriodicoResposta>>

    /**
     * Mixes String company and revenda with Int customer and check-in keys. Callers must convert
     * their keys to match.
     */
    fun obterAlertaCheckin(codEmpresa: String, codRevenda: String, codCliente: Int, codCheckin: Int): Observable<AlertaCheckin>

    fun obterOrdensServico(codEmpresa: Int, codRevenda: Int, codCheckin: Long): Observable<List<Int>>

    fun buscarCepClienteCheckin(parametros: BuscarCepClienteCheckinParametros): Observable<BuscarCepClienteCheckinResposta>

    fun obterKits(parametros: ObterKitsParametros): Observable<List<ObterKitsResposta>>

    fun obterSomaTempoSolicitacoes(codEmpresa: Int, codRevenda: Int, codOS: Int): Observable<Double>

    fun obterPrioridadeVeiculo(): Observable<ListPrioridadeVeiculo>

    fun buscarRomaneio(parametros: BuscarRomaneioParametros): Observable<List<Romaneio>>

    /**
     * Wraps the raw body in a Response, so the caller sees the status and headers. An OkHttp
     * ResponseBody can be consumed only once and should be closed after reading.
     */
    fun geraPDFRomaneio(empresa: Int, revenda: Int, romaneio: Long): Observable<Response<ResponseBody>>

    fun assinaturaRomaneio(parametros: AssinaturaRomaneioParametros): Observable<String>

    fun carregarListaCategoriaOS(parametros: ListaCategoriaOSParametros): Observable<ListaCategoriaOSResposta>

    fun salvarCienciaClienteInspecao(parametros: ParametrosClienteCienteInspecao): Observable<Boolean>

    /**
     * The emails argument is a single String rather than a list. Any joining of several addresses
     * happens in the caller.
     */
    fun gerarPDFInspecaoVeiculo(codEmpresa: Int, codRevenda: Int, nroOs: Int, emails: String): Observable<String>

    fun vincularOSCheckin(parametros: VincularOSCheckinParametros): Observable<Boolean>

    fun salvarCheckout(parametros: SalvarCheckoutParametros): Observable<Int>

    fun salvarAssinaturaCheckout(parametros: SalvarAssinaturaCheckoutParametros): Observable<Boolean>

    fun vincularOSCheckout(parametros: VincularOSCheckoutParametros): Observable<Boolean>

    /**
     * Emits a bare ResponseBody without the Response wrapper that geraPDFRomaneio has, so the
     * status and headers are not available to the caller here.
     */
    fun geraPDFCheckout(parametros: GeraPDFCheckoutParametros): Observable<ResponseBody>

}
