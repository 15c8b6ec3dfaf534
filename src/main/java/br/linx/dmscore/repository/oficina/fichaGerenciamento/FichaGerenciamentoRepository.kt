/*
 * Declares the reactive operations for management forms tied to a service order: loading a generic
 * form and brand-specific ones, saving, printing, and storing a complementary-form signature. The
 * loaders take nullable empresa, revenda and nroOs plus a Boolean flag. The brand variants return
 * FichaGerenciamentoObjeto, whose two type arguments pair a form type with an inspection type.
 */
package br.linx.dmscore.repository.oficina.fichaGerenciamento

import br.linx.dmscore.model.fichacomplementar.FichaComplementarAssinaturaParametros
import br.linx.dmscore.model.oficina.fichagerenciamento.FichaGerenciamento
import br.linx.dmscore.model.oficina.fichagerenciamento.FichaGerenciamentoObjeto
import br.linx.dmscore.model.oficina.fichagerenciamento.honda.InspecaoFinalHonda
import br.linx.dmscore.model.oficina.fichagerenciamento.hyundai.FichaGerenciamentoHyundai
import br.linx.dmscore.model.oficina.fichagerenciamento.mbb.FichaGerenciamentoMbb
import br.linx.dmscore.model.oficina.fichagerenciamento.mbb.InspecaoFinalMBB

import io.reactivex.Observable

interface FichaGerenciamentoRepository {

    fun carregarFichaGerenciamento(empresa: Int?, revenda: Int?, nroOs: Int?, fichaGerenciamento: Boolean): Observable<FichaGerenciamento>

    fun manterFichaGerenciamento(fichaGerenciamento: FichaGerenciamento): Observable<Boolean>

    fun carregarFichaGerenciamentoMBB(empresa: Int?, revenda: Int?, nroOs: Int?, fichaGerenciamento: Boolean): Observable<FichaGerenciamentoObjeto<FichaGerenciamentoMbb, InspecaoFinalMBB>>

    /**
     * Here the first FichaGerenciamentoObjeto slot is a plain String and the second is the Honda
     * inspection type.
     */
    fun carregarFichaGerenciamentoHonda(empresa: Int?, revenda: Int?, nroOs: Int?, fichaGerenciamento: Boolean): Observable<FichaGerenciamentoObjeto<String, InspecaoFinalHonda>>

    /**
     * Here the order is reversed from the Honda variant: the Hyundai form type fills the first
     * slot and String fills the second.
     */
    fun carregarFichaGerenciamentoHyundai(empresa: Int?, revenda: Int?, nroOs: Int?, fichaGerenciamento: Boolean): Observable<FichaGerenciamentoObjeto<FichaGerenciamentoHyundai, String>>

    /**
     * Unlike the loaders, printing needs non-null empresa, revenda and nroOs. Recipients are
     * passed as one emails String, and the result is a String.
     */
    fun imprimeFichaGerenciamento(
            empresa: Int,
            revenda: Int,
            nroOs: Int,
            imprimeFichaGerenciamento: Boolean,
            emails: String
    ): Observable<String>

    fun salvarAssinaturaFichaComplementar(
            parametros: FichaComplementarAssinaturaParametros
    ): Observable<Int>
}
