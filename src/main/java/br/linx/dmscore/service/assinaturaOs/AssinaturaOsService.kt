/*
 * Declares Retrofit calls that POST a serialized parameter object and return a Completable, so
 * callers learn only whether the request succeeded; nothing is sent until it is subscribed.
 */
package br.linx.dmscore.service.assinaturaOs

import br.linx.dmscore.model.assinaturaOs.GravaClienteRetiradaParametros
import br.linx.dmscore.model.assinaturaOs.GravarAssinaturaAtendimentoParametros

import io.reactivex.Completable

import retrofit2.http.Body
import retrofit2.http.POST

interface AssinaturaOsService {

    @POST("Mobile/GravaClienteRetirada")
    fun gravaClienteRetirada(@Body gravaClienteRetirada: GravaClienteRetiradaParametros): Completable

    @POST("Mobile/Oficina/OrdemServico/Assinatura")
    fun gravarAssinaturaAtendimento(@Body gravarAssinaturaAtendimentoParametros: GravarAssinaturaAtendimentoParametros): Completable
}
