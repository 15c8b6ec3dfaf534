/*
 * Forwards each media-request operation unchanged to the injected MidiaSolicitacaoService and
 * returns the service's Observable as is. No mapping, caching, error handling or scheduler choice
 * happens here, so threading and subscription are up to the caller. The service is a mutable
 * property, so replacing it changes where every later call goes.
 */
package br.linx.dmscore.repositoryImp.midiasolicitacao

import br.linx.dmscore.model.midiasolicitacao.MidiaSolicitacao
import br.linx.dmscore.model.midiasolicitacao.ParametrosMobFotoCapa
import br.linx.dmscore.model.midiasolicitacao.RetornoListaMidiaSolicitacao
import br.linx.dmscore.repository.midiasolicitacao.MidiasSolicitacaoRepository
import br.linx.dmscore.service.midiasolicitacao.MidiaSolicitacaoService

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.ResponseBody

class MidiasSolicitacaoRepositoryImpl(var service: MidiaSolicitacaoService) : MidiasSolicitacaoRepository {
    /**
     * The four keys are passed straight through in the same order, and the result stays an
     * ArrayList as the interface declares.
     */
    override fun obterListaMidiaSolicitacao(empresa: Int, revenda: Int, contato: Long, nroSolicitacao: Int): Observable<ArrayList<RetornoListaMidiaSolicitacao>> {
        return service.obterListaMidiaSolicitacao(empresa, revenda, contato, nroSolicitacao)
    }

    override fun obterMidiaSolicitacao(id: Long): Observable<MidiaSolicitacao> {
        return service.obterMidiaSolicitacao(id)
    }

    override fun gravarMidiaSolicitacao(parametrosMobFotoCapa: ParametrosMobFotoCapa): Observable<Int> {
        return service.gravarMidiaSolicitacao(parametrosMobFotoCapa)
    }

    override fun gravarMidiaSolicitacaoGetId(parametrosMobFotoCapa: ParametrosMobFotoCapa): Observable<Int> {
        return service.gravarMidiaSolicitacaoGetId(parametrosMobFotoCapa)
    }

    override fun deletarMidiaSolicitacao(id: Long): Observable<Boolean> {
        return service.deletarMidiaSolicitacao(id)
    }

    override fun atualizarMidiaSolicitacao(parametrosMobFotoCapa: ParametrosMobFotoCapa): Observable<Int> {
        return service.atualizarMidiaSolicitacao(parametrosMobFotoCapa)
    }

    /**
     * Returns the raw OkHttp ResponseBody, which the caller has to read and close; height and
     * width are forwarded without any range check.
     */
    override fun recuperarFotoVeiculo(idFoto: Long, altura: Int, largura: Int): Observable<ResponseBody> {
        return service.recuperarFotoVeiculo(idFoto, altura, largura)
    }
}
