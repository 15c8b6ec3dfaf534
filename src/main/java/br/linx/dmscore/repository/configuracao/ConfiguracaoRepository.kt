/*
 * Pairs this device with the server; the Observable emits the server's Boolean answer.
 */
package br.linx.dmscore.repository.configuracao

import br.linx.dmscore.model.configuracao.PareamentoParametros

import io.reactivex.Observable

interface ConfiguracaoRepository {

    fun parearDispositivo(parametros: PareamentoParametros): Observable<Boolean>

}
