/*
 * Delegates the SQL monitor lookup to MonitorsqlService, which GETs
 * Mobile/MonitorSql/{CodigoUsuario} with the user code in the path.
 */
package br.linx.dmscore.repositoryImp.monitorsql

import br.linx.dmscore.repository.monitorsql.MonitorsqlRepository
import br.linx.dmscore.service.monitorsql.MonitorsqlService

import io.reactivex.Observable

class MonitorsqlRepositoryImpl(var service: MonitorsqlService) : MonitorsqlRepository {
    override fun monitorSql(codigoUsuario: Int): Observable<Int> {
        return service.monitorSql(codigoUsuario)
    }
}
