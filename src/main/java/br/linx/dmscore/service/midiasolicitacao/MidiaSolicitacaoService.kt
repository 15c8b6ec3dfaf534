/*
 * Declares Retrofit calls for the media of a Solicitacao, keyed by a single Id or by Empresa,
 * Revenda, Contato and NroSolicitacao, plus a photo fetch; each request is sent only when its
 * Observable is subscribed.
 */
package br.linx.dmscore.service.midiasolicitacao

import br.linx.dmscore.model.midiasolicitacao.MidiaSolicitacao
import br.linx.dmscore.model.midiasolicitacao.ParametrosMobFotoCapa
import br.linx.dmscore.model.midiasolicitacao.RetornoListaMidiaSolicitacao

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Interface para declarar o serviço de MidiaSolicitacao.
 */
interface MidiaSolicitacaoService {

    @GET("Mobile/Solicitacao/Midia/{Id}")
    fun obterMidiaSolicitacao(@Path(value = "Id", encoded = true) id: Long): Observable<MidiaSolicitacao>

    /**
     * Shares the path Mobile/Solicitacao/Midia/{Id} with obterMidiaSolicitacao; only the HTTP
     * method tells them apart.
     */
    @DELETE("Mobile/Solicitacao/Midia/{Id}")
    fun deletarMidiaSolicitacao(@Path(value = "Id", encoded = true) id: Long): Observable<Boolean>

    @GET("Mobile/Solicitacao/Midia/{Empresa}/{Revenda}/{Contato}/{NroSolicitacao}")
    fun obterListaMidiaSolicitacao(@Path(value = "Empresa", encoded = true) empresa: Int,
                                   @Path(value = "Revenda", encoded = true) revenda: Int,
                                   @Path(value = "Contato", encoded = true) contato: Long,
                                   @Path(value = "NroSolicitacao", encoded = true) nroSolicitacao: Int): Observable<ArrayList<RetornoListaMidiaSolicitacao>>

    /**
     * atualizarMidiaSolicitacao, gravarMidiaSolicitacao and gravarMidiaSolicitacaoGetId send
     * identical requests: a POST of ParametrosMobFotoCapa to Mobile/Solicitacao/Midia, emitting
     * the Int read from the reply body.
     */
    @POST("Mobile/Solicitacao/Midia")
    fun atualizarMidiaSolicitacao(@Body parametrosMobFotoCapa: ParametrosMobFotoCapa): Observable<Int>

    /**
     * Returns the raw ResponseBody so the image bytes bypass the converter, and the caller must
     * read or close it; Altura precedes Largura in the path.
     */
    @GET("Mobile/Foto/{IdFoto}/{Altura}/{Largura}")
    fun recuperarFotoVeiculo(@Path(value = "IdFoto", encoded = true) idFoto: Long, @Path(value = "Altura", encoded = true) altura: Int, @Path(value = "Largura", encoded = true) largura: Int): Observable<ResponseBody>

    @POST("Mobile/Solicitacao/Midia")
    fun gravarMidiaSolicitacao(@Body parametrosMobFotoCapa: ParametrosMobFotoCapa): Observable<Int>

    @POST("Mobile/Solicitacao/Midia")
    fun gravarMidiaSolicitacaoGetId(@Body parametrosMobFotoCapa: ParametrosMobFotoCapa): Observable<Int>
}
