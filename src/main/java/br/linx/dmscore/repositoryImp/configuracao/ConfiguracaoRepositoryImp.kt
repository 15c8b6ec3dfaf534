/*
 * Repository that hands device pairing straight to the Retrofit ConfiguracaoService.
 */
package br.linx.dmscore.repositoryImp.configuracao

import br.linx.dmscore.model.configuracao.PareamentoParametros
import br.linx.dmscore.repository.configuracao.ConfiguracaoRepository
import br.linx.dmscore.service.configuracao.ConfiguracaoService

import io.reactivex.Observable

class ConfiguracaoRepositoryImp(var service: ConfiguracaoService) : ConfiguracaoRepository {
    override fun parearDispositivo(parametros: PareamentoParametros): Observable<Boolean> {
        // The service's Observable is returned unchanged: no error mapping or thread switching is
        // added here, so subscribers see the service's errors as they come.
        return service.parearDispositivo(parametros)
    }
}
