/*
 * Implements CheckinRepository as a thin pass-through to the injected CheckinService. All but one
 * override hand their arguments, unchanged and in the same order, to the matching service method
 * and return that Observable as is. Errors, scheduling and retries therefore come only from the
 * service's Observable. The exception is gerarPDFInspecaoVeiculo, which packs its loose arguments
 * into a parameter object first. Most overrides use expression bodies, so their return types are
 * inferred from the service, and changing a service signature silently changes the repository's
 * signature too.
 */
package br.linx.dmscore.repositoryImp

import br.linx.dmscore.api.model.checkin.recall.RealizarRecallParametros
import br.linx.dmscore.model.aberturaos.AberturaOS
import br.linx.dmscore.model.agenda.CarregarAgendasParametros
import br.linx.dmscore.model.checkin.buscarCep.BuscarCepClienteCheckinParametros
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinParametros
import br.linx.dmscore.model.checkin.buscarVeiculoCheckin.BuscarVeiculoParametros
import br.linx.dmscore.model.checkin.carregarCamposCheckin.CarregarCamposCheckinParametros
import br.linx.dmscore.model.checkin.carregarCheckin.CarregarCheckinParametros
import br.linx.dmscore.model.checkin.checkout.GeraPDFCheckoutParametros
import br.linx.dmscore.model.checkin.checkout.SalvarAssinaturaCheckoutParametros
import br.linx.dmscore.model.checkin.checkout.SalvarCheckoutParametros
import br.linx.dmscore.model.checkin.checkout.VincularOSCheckinParametros
import br.linx.dmscore.model.checkin.checkout.VincularOSCheckoutParametros
import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinParametros
import br.linx.dmscore.model.cliente.ManterDadosClienteChamada
import br.linx.dmscore.model.inspecao.GeraPDFInspecaoVeiculoParametros
import br.linx.dmscore.model.inspecao.ParametrosAssinaturaCliente
import br.linx.dmscore.model.inspecao.ParametrosClienteCienteInspecao
import br.linx.dmscore.model.manutencaosolicitacao.VerificaSolicitacaoVwParametros
import br.linx.dmscore.model.oficina.checkin.CarregarCheckinPassantesParametros
import br.linx.dmscore.model.oficina.checkin.GeraNotaEntradaVeiculoParametros
import br.linx.dmscore.model.oficina.checkin.ListaCategoriaOSParametros
import br.linx.dmscore.model.oficinasempapel.parametros.BuscarPecasParametros
import br.linx.dmscore.model.romaneio.AssinaturaRomaneioParametros
import br.linx.dmscore.model.romaneio.BuscarRomaneioParametros
import br.linx.dmscore.model.solicitacao.ObterKitsParametros
import br.linx.dmscore.repository.CheckinRepository
import br.linx.dmscore.service.CheckinService

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Part

/**
 * service is a public var, so reassigning it sends every later call on this instance to the new
 * service. Observables already returned still come from the old service, because each method calls
 * the service when it is invoked.
 */
class CheckinRepositoryImpl(var service: CheckinService) : CheckinRepository {
    override fun carregarCheckin(carregarCheckinParametros: CarregarCheckinParametros) = service.carregarCheckin(carregarCheckinParametros)

    override fun carregarCamposCheckin(carregarCamposCheckinParametros: CarregarCamposCheckinParametros) = service.carregarCamposCheckin(carregarCamposCheckinParametros)

    /**
     * This takes the same parameter type as carregarCamposCheckin but reaches a separate service
     * method. Calling the wrong one still compiles.
     */
    override fun carregarCamposCheckinVw(carregarCamposCheckinParametros: CarregarCamposCheckinParametros) =
            service.carregarCamposCheckinVw(carregarCamposCheckinParametros)

    override fun manterCheckin(manterCheckinParametros: ManterCheckinParametros) = service.manterCheckin(manterCheckinParametros)

    override fun buscarClienteCheckin(buscarClienteCheckinParametros: BuscarClienteCheckinParametros) = service.buscarClienteCheckin(buscarClienteCheckinParametros)

    override fun buscarCepClienteCheckin(buscarCepClienteCheckinParametros: BuscarCepClienteCheckinParametros) =
            service.buscarCepClienteCheckin(buscarCepClienteCheckinParametros)

    /**
     * empresa, revenda and contato are Strings here, unlike the Int keys in most other methods, so
     * callers must convert them before calling.
     */
    override fun verificaSolicitacaoVw(empresa: String, revenda: String, contato: String, verificaSolicitacaoVwParametros: VerificaSolicitacaoVwParametros) =
            service.verificaSolicitacaoVw(empresa, revenda, contato, verificaSolicitacaoVwParametros)

    override fun obterPrioridadeVeiculo() = service.obterPrioridadeVeiculo()

    override fun manterDadosCliente(manterDadosClienteChamada: ManterDadosClienteChamada) = service.manterDadosCliente(manterDadosClienteChamada)

    override fun carregarCheckinPassantes(carregarCheckinPassantesParametros: CarregarCheckinPassantesParametros) =
            service.carregarCheckinPassantes(carregarCheckinPassantesParametros)

    override fun carregarAgendas(carregarAgendasParametros: CarregarAgendasParametros) =
            service.carregarAgendas(carregarAgendasParametros)

    override fun geraNotaEntradaVeiculo(geraNotaEntradaVeiculoParametros: GeraNotaEntradaVeiculoParametros) =
            service.geraNotaEntradaVeiculo(geraNotaEntradaVeiculoParametros)

    /**
     * contato is a Long here but a String in verificaSolicitacaoVw and carregarPromocoes, so each
     * caller converts it to match the method it uses.
     */
    override fun periodico(empresa: String, revenda: String, contato: Long) =
            service.periodico(empresa, revenda, contato)

    override fun obterKits(obterKitsParametros: ObterKitsParametros) =
            service.obterKits(obterKitsParametros)

    override fun carregarPromocoes(empresa: Int, revenda: Int, contato: String, itemEstoque: String) = service.carregarPromocoes(empresa, revenda, contato, itemEstoque)

    /**
     * sequenciaDiv is nullable and is forwarded as is, including null. It has no default value.
     */
    override fun carregarImagemPromocao(
            empresa: Int,
            codPromocao: String,
            sequenciaDiv: Int?,
            marca: String,
            localDMS: String
    ) =
            service.carregarImagemPromocao(empresa, codPromocao, sequenciaDiv, marca, localDMS)

    override fun carregarListaCategoriaOS(
            listaCategoriaOSParametros: ListaCategoriaOSParametros
    ) = service.carregarListaCategoriaOS(listaCategoriaOSParametros)

    override fun gerarOSPorTipo(aberturaOS: AberturaOS) = service.gerarOSPorTipo(aberturaOS)

    /**
     * The service method has a different name (buscarRomaneios, plural), so searching for one name
     * will not find the other. The same mismatch occurs in geraPDFRomaneio, buscaAlertaCliente and
     * buscarPecaSubstituta.
     */
    override fun buscarRomaneio(buscarRomaneioParametros: BuscarRomaneioParametros) =
        service.buscarRomaneios(buscarRomaneioParametros)

    /**
     * This is one of only two overrides with an explicit return type. If the service stops
     * returning Observable<String>, this line fails to compile instead of changing its type
     * silently.
     */
    override fun assinaturaRomaneio(assinaturaRomaneioParametros: AssinaturaRomaneioParametros): Observable<String> =
            service.assinaturaRomaneio(assinaturaRomaneioParametros)

    override fun geraPDFRomaneio(
            empresa: Int,
            revenda: Int,
            romaneio: Long
    ) = service.gerarPDFRomaneio(empresa, revenda, romaneio)

    /**
     * This is the only override that builds its own request object. It fills
     * GeraPDFInspecaoVeiculoParametros positionally with empresa, revenda, nroOs and emails. The
     * order must match the constructor, because swapping any of the three Int arguments would
     * still compile.
     */
    override fun gerarPDFInspecaoVeiculo(
            empresa: Int,
            revenda: Int,
            nroOs: Int,
            emails: String
    ): Observable<String> {
        return service.geraPDFInspecaoVeiculo(GeraPDFInspecaoVeiculoParametros(
                empresa, revenda, nroOs, emails
        ))
    }

    override fun buscaAlertaCliente(codCliente: Int) = service.buscarAlertaCliente(codCliente)

    override fun buscarVeiculo(buscarVeiculoParametros: BuscarVeiculoParametros) = service.buscarVeiculo(buscarVeiculoParametros)

    /**
     * The company keys are Strings here while codCliente and codCheckin are Ints, so callers mix
     * both forms in one call.
     */
    override fun obterAlertaCheckin(empresa: String, revenda: String, codCliente: Int, codCheckin: Int)  = service.obterAlertaCheckin(empresa, revenda, codCliente, codCheckin)

    override fun buscarPeca(buscarPecasParametros: BuscarPecasParametros) = service.buscarPeca(buscarPecasParametros)

    override fun consultaRecall(
            empresa: Int,
            revenda: Int,
            contato: String
    ) = service.consultaRecall(empresa, revenda, contato)

    override fun realizarRecall(
            realizarRecallParamentros: RealizarRecallParametros
    ) = service.realizarRecall(realizarRecallParamentros)

    override fun buscarPecaSubstituta(itemEstoque: String, empresa: Int) = service.buscaPecaSubstituta(itemEstoque, empresa)

    override fun buscarDadosCheckout(empresa: Int, revenda: Int, checkin: Int) = service.buscarDadosCheckout(empresa, revenda, checkin)

    override fun buscarChecklistCheckout(empresa: Int) = service.buscarChecklistCheckout(empresa)

    override fun salvarCheckout(parametros: SalvarCheckoutParametros) = service.salvarCheckout(parametros)

    /**
     * checkin is an Int here but a Long in obterOrdensServico, although both look up orders for a
     * check-in.
     */
    override fun buscarOsCheckin(empresa: Int, revenda: Int, checkin: Int) =
        service.buscarOsCheckin(empresa, revenda, checkin)

    override fun salvarAssinaturaCheckout(salvarAssinaturaCheckoutParametros: SalvarAssinaturaCheckoutParametros) =
            service.salvarAssinaturaCheckout(salvarAssinaturaCheckoutParametros)

    override fun geraPDFCheckout(parametros: GeraPDFCheckoutParametros) = service.geraPDFCheckout(parametros)

    override fun manterEvidencia(
        @Part("Empresa") empresa: RequestBody?,
        @Part("Revenda") revenda: RequestBody?,
        @Part("NroCheckin") nroCheckin: RequestBody?,
        @Part("NroEvidencia") nroEvidencia: RequestBody?,
        @Part("IdParteVeiculo") idParteVeiculo: RequestBody?,
        @Part("IdFoto") idFoto: RequestBody?,
        @Part("Observacao") observacao: RequestBody?,
        @Part("IdItemCheck") idItemCheck: RequestBody?,
        @Part("NroOs") nroOs: RequestBody?,
        @Part("IdTipoVeiculo") idTipoVeiculo: RequestBody?,
        @Part arquivoForm: MultipartBody.Part?
    ) = service.manterEvidencia(
            empresa,
            revenda,
            nroCheckin,
            nroEvidencia,
            idParteVeiculo,
            idFoto,
            observacao,
            idItemCheck,
            nroOs,
            idTipoVeiculo,
            arquivoForm
        )

    /**
     * A single evidence record is identified by four keys: empresa, revenda, nroCheckin and
     * nroEvidencia. deletarEvidenciaCheckin uses the same set of keys.
     */
    override fun obterEvidenciaCheckin(
        empresa: Int,
        revenda: Int,
        nroCheckin: Int,
        nroEvidencia: Int
    ) = service.obterEvidenciaCheckin(empresa, revenda, nroCheckin, nroEvidencia)

    override fun deletarEvidenciaCheckin(
        empresa: Int,
        revenda: Int,
        nroCheckin: Int,
        nroEvidencia: Int
    ) = service.deletarEvidenciaCheckin(empresa, revenda, nroCheckin, nroEvidencia)

    override fun vincularOSCheckout(parametros: VincularOSCheckoutParametros) =
        service.vincularOSCheckout(parametros)

    override fun vincularOSCheckin(parametros: VincularOSCheckinParametros) =
        service.vincularOSCheckin(parametros)

    override fun obterSomaTempoSolicitacoes(empresa: Int, revenda: Int, nroOs: Int) =
        service.obterSomaTempoSolicitacoes(empresa, revenda, nroOs)

    /**
     * checkin is a Long here, while buscarOsCheckin takes an Int for the same concept. Callers
     * holding an Int must widen it to Long.
     */
    override fun obterOrdensServico(empresa: Int, revenda: Int, checkin: Long) =
        service.obterOrdensServico(empresa, revenda, checkin)

    override fun salvarAssinaturaCliente(parametros: ParametrosAssinaturaCliente) =
        service.salvarAssinaturaCliente(parametros)

    override fun salvarCienciaClienteInspecao(parametros: ParametrosClienteCienteInspecao) =
        service.salvarCienciaClienteInspecao(parametros)

}
