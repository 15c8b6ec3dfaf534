package br.linx.dmscore.service.oficina.mecanico.checklist

import br.linx.dmscore.model.oficina.mecanico.checklist.GeraOsParametros

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service for the mechanic checklist.
 */
interface ChecklistService {

    /**
     * Opens an OS for the check-in in the given category and emits its number.
     */
    @POST("Mobile/Oficina/Mecanico/Checklist/OrdemServico")
    fun geraOs(@Body parametros: GeraOsParametros): Observable<Int>
}
