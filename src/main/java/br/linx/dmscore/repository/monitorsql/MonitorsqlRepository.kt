/*
 * Looks up a user's SQL monitor and emits the integer the server answers.
 */
package br.linx.dmscore.repository.monitorsql

import io.reactivex.Observable

interface MonitorsqlRepository {

    fun monitorSql(codigoUsuario: Int): Observable<Int>

}
