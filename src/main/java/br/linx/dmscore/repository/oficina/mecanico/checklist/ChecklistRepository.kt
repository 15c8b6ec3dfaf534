package br.linx.dmscore.repository.oficina.mecanico.checklist

import br.linx.dmscore.model.oficina.mecanico.checklist.GeraOsParametros

import io.reactivex.Observable

/**
 * Data access for the mechanic checklist.
 */
interface ChecklistRepository {

    fun geraOs(parametros: GeraOsParametros): Observable<Int>
}
