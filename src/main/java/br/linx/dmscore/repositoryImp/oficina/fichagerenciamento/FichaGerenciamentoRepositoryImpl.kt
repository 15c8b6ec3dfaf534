/*
 * Forwards workshop management-form operations to the injected FichaGerenciamentoService and
 * returns each service Observable untouched. The brand-specific loaders take the same keys and
 * differ only in the FichaGerenciamentoObjeto type arguments they yield, with String filling one
 * slot for Hyundai and one for Honda. Only printing reshapes its input, by bundling loose
 * arguments into a ParametrosInspecaoFinal. Every other method passes its parameters through as
 * given.
 */
package br.linx.dmscore.repositoryImp.oficina.fichagerenciamento

import br.linx.dmscore.model.fichacomplementar.FichaComplementarAssinaturaParametros
import br.linx.dmscore.model.inspecao.ParametrosInspecaoFinal
import br.linx.dmscore.model.oficina.fichagerenciamento.FichaGerenciamento
import br.linx.dmscore.model.oficina.fichagerenciamento.FichaGerenciamentoObjeto
import br.linx.dmscore.model.oficina.fichagerenciamento.honda.InspecaoFinalHonda
import br.linx.dmscore.model.oficina.fichagerenciamento.hyundai.FichaGerenciamentoHyundai
import br.linx.dmscore.model.oficina.fichagerenciamento.mbb.FichaGerenciamentoMbb
import br.linx.dmscore.model.oficina.fichagerenciamento.mbb.InspecaoFinalMBB
import br.linx.dmscore.repository.oficina.fichaGerenciamento.FichaGerenciamentoRepository
import br.linx.dmscore.service.oficina.fichagerenciamento.FichaGerenciamentoService

import io.reactivex.Observable

class FichaGerenciamentoRepositoryImpl(var service: FichaGerenciamentoService) : FichaGerenciamentoRepository {

    /**
     * empresa, revenda and nroOs may be null and are forwarded unchecked, so any handling of null
     * belongs to the service.
     */
    override fun carregarFichaGerenciamento(empresa: Int?, revenda: Int?, nroOs: Int?, fichaGerenciamento: Boolean): Observable<FichaGerenciamento> {
        return service.carregarFichaGerenciamento(empresa, revenda, nroOs, fichaGerenciamento)
    }

    /**
     * Uses the same keys as the generic loader, but the result is typed by FichaGerenciamentoMbb
     * and InspecaoFinalMBB instead of FichaGerenciamento.
     */
    override fun carregarFichaGerenciamentoMBB(empresa: Int?, revenda: Int?, nroOs: Int?, fichaGerenciamento: Boolean): Observable<FichaGerenciamentoObjeto<FichaGerenciamentoMbb, InspecaoFinalMBB>> {
        return service.carregarFichaGerenciamentoMBB(empresa, revenda, nroOs, fichaGerenciamento)
    }

    override fun carregarFichaGerenciamentoHyundai(empresa: Int?, revenda: Int?, nroOs: Int?, fichaGerenciamento: Boolean): Observable<FichaGerenciamentoObjeto<FichaGerenciamentoHyundai, String>> {
        return service.carregarFichaGerenciamentoHyundai(empresa, revenda, nroOs, fichaGerenciamento)
    }

    override fun carregarFichaGerenciamentoHonda(empresa: Int?, revenda: Int?, nroOs: Int?, fichaGerenciamento: Boolean): Observable<FichaGerenciamentoObjeto<String, InspecaoFinalHonda>> {
        return service.carregarFichaGerenciamentoHonda(empresa, revenda, nroOs, fichaGerenciamento)
    }

    override fun manterFichaGerenciamento(fichaGerenciamento: FichaGerenciamento): Observable<Boolean> {
        return service.manterFichaGerenciamento(fichaGerenciamento)
    }

    /**
     * The five arguments go into ParametrosInspecaoFinal by position, so their order here must
     * match that constructor; emails travels as a single String.
     */
    override fun imprimeFichaGerenciamento(empresa: Int, revenda: Int, nroOs: Int, imprimeFichaGerenciamento: Boolean, emails : String): Observable<String> {
        return service.imprimeFichaGerenciamento(ParametrosInspecaoFinal(empresa, revenda, nroOs, imprimeFichaGerenciamento, emails))
    }

    /**
     * The signature parameters object is handed over exactly as received, with no validation here.
     */
    override fun salvarAssinaturaFichaComplementar(fichaComplementarAssinaturaParametros: FichaComplementarAssinaturaParametros): Observable<Int> {
        return service.salvarAssinaturaFichaComplementar(fichaComplementarAssinaturaParametros)
    }
}
