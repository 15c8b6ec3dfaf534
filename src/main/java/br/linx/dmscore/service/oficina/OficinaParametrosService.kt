/*
 * Retrofit interface with two GET calls, each returning an RxJava Observable of the converted
 * response body. The first fetches an AtendimentoResponse for a service order and check-in. The
 * second reads one Boolean for a given empresa, revenda and cliente.
 */
package br.linx.dmscore.service.oficina

import br.linx.dmscore.model.oficina.mecanico.checklist.atendimento.AtendimentoResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

public interface OficinaParametrosService {

    /**
     * empresa and revenda go into the path, while nroOs and nroCheckin go into the query string.
     * With encoded = true Retrofit inserts each value without URL-escaping it, which for Int
     * values is just the decimal digits.
     */
    @GET("Mobile/Oficina/Mecanico/Checklist/Atendimento/{empresa}/{revenda}")
    fun atendimento(@Path(value = "empresa", encoded = true) empresa: Int,
                    @Path(value = "revenda", encoded = true) revenda: Int,
                    @Query(value = "nroOs", encoded = true) nroOs: Int,
                    @Query(value = "nroCheckin", encoded = true) nroCheckin: Int): Observable<AtendimentoResponse>

    /**
     * All three ids are path segments, so this URL has no query string.
     */
    @GET("Oficina/MntParametros/ImprimeNFEntradaVeiculo/{empresa}/{revenda}/{cliente}")
    fun imprimeNFEntradaVeiculo(@Path(value = "empresa", encoded = true) empresa: Int,
                                @Path(value = "revenda", encoded = true) revenda: Int,
                                @Path(value = "cliente", encoded = true) cliente: Int): Observable<Boolean>
}
