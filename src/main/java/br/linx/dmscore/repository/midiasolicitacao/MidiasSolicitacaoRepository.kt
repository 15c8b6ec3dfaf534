/*
 * Declares the reactive operations for media tied to a request: saving, updating, deleting,
 * listing and fetching single records, plus downloading a vehicle photo. Every result comes back
 * through an RxJava Observable that the caller subscribes to.
 */
package br.linx.dmscore.repository.midiasolicitacao

import br.linx.dmscore.model.midiasolicitacao.MidiaSolicitacao
import br.linx.dmscore.model.midiasolicitacao.ParametrosMobFotoCapa
import br.linx.dmscore.model.midiasolicitacao.RetornoListaMidiaSolicitacao

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.ResponseBody

interface MidiasSolicitacaoRepository {

    fun gravarMidiaSolicitacao(parametrosMobFotoCapa: ParametrosMobFotoCapa): Observable<Int>
    fun atualizarMidiaSolicitacao(parametrosMobFotoCapa: ParametrosMobFotoCapa): Observable<Int>

    fun gravarMidiaSolicitacaoGetId(parametrosMobFotoCapa: ParametrosMobFotoCapa): Observable<Int>

    fun deletarMidiaSolicitacao(id: Long): Observable<Boolean>

    /**
     * The photo comes back as an okhttp ResponseBody, so the subscriber gets the raw response body
     * rather than a parsed model. The caller chooses the altura and largura dimensions.
     */
    fun recuperarFotoVeiculo(idFoto: Long, altura: Int, largura: Int): Observable<ResponseBody>

    /**
     * The list is keyed by four values and is declared as java.util.ArrayList, so implementers
     * must emit that concrete type and not a plain Kotlin List.
     */
    fun obterListaMidiaSolicitacao(empresa: Int,
                                   revenda: Int,
                                   contato: Long,
                                   nroSolicitacao: Int): Observable<ArrayList<RetornoListaMidiaSolicitacao>>

    fun obterMidiaSolicitacao(id: Long): Observable<MidiaSolicitacao>

}
