package br.linx.dmscore.service.monitorsql

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Interface para declarar o serviço do Monitor SQL.
 */
interface MonitorsqlService {

    /**
     * Answers the monitor sequence id of the user's SQL-monitor session.
     */
    @GET("Mobile/MonitorSql/{CodigoUsuario}")
    fun monitorSql(@Path(value = "CodigoUsuario", encoded = true) codigoUsuario: Int): Observable<Int>
}
