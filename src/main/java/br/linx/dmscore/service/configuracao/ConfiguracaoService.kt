package br.linx.dmscore.service.configuracao

import br.linx.dmscore.model.configuracao.PareamentoParametros

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Interface para declarar o serviço de Configuracao.
 */
interface ConfiguracaoService {

    /**
     * A wrong PIN is refused with 412 and a plain-text body that the caller shows as is.
     */
    @POST("Mobile/Configuracao/ParearDispositivo")
    fun parearDispositivo(@Body parametros: PareamentoParametros): Observable<Boolean>
}
