package br.linx.dmscore.repositoryImp.oficina.mecanico.checklist

import br.linx.dmscore.model.oficina.mecanico.checklist.GeraOsParametros
import br.linx.dmscore.repository.oficina.mecanico.checklist.ChecklistRepository
import br.linx.dmscore.service.oficina.mecanico.checklist.ChecklistService

/**
 * Forwards straight to ChecklistService.
 */
class ChecklistRepositoryImpl(var service: ChecklistService) : ChecklistRepository {

    /**
     * The return type is inferred from the service as Observable<Int>, and nothing is added, so
     * subscribers get the emitted OS number or the service's error directly.
     */
    override fun geraOs(parametros: GeraOsParametros) = service.geraOs(parametros)
}
