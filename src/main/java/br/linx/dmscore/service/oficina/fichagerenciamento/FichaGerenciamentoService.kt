/*
 * Retrofit interface for the ficha de gerenciamento endpoints, where each call returns an RxJava
 * Observable. The four GET methods share one URL template and differ only in the type the response
 * body is converted into, so the caller chooses the variant whose model matches the payload it
 * expects. The three POST methods serialize a body object with the configured converter. They save
 * a FichaGerenciamento, send a signature parameter object to the photo endpoint, and request the
 * PDF endpoint, with Boolean, Int and String results.
 */
package br.linx.dmscore.service.oficina.fichagerenciamento

import br.linx.dmscore.model.fichacomplementar.FichaComplementarAssinaturaParametros
import br.linx.dmscore.model.inspecao.ParametrosInspecaoFinal
import br.linx.dmscore.model.oficina.fichagerenciamento.FichaGerenciamento
import br.linx.dmscore.model.oficina.fichagerenciamento.FichaGerenciamentoObjeto
import br.linx.dmscore.model.oficina.fichagerenciamento.honda.InspecaoFinalHonda
import br.linx.dmscore.model.oficina.fichagerenciamento.hyundai.FichaGerenciamentoHyundai
import br.linx.dmscore.model.oficina.fichagerenciamento.mbb.FichaGerenciamentoMbb
import br.linx.dmscore.model.oficina.fichagerenciamento.mbb.InspecaoFinalMBB
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FichaGerenciamentoService {

    /**
     * The Boolean fichaGerenciamento fills the last path segment as its text form, true or false.
     * The Int? ids are nullable in the signature, but each one still fills a required path
     * segment.
     */
    @GET("Mobile/Oficina/FichaGerenciamento/{empresa}/{revenda}/{nroOs}/{fichaGerenciamento}")
    fun carregarFichaGerenciamento(@Path(value = "empresa", encoded = true) empresa: Int?,
                                   @Path(value = "revenda", encoded = true) revenda: Int?,
                                   @Path(value = "nroOs", encoded = true) nroOs: Int?,
                                   @Path(value = "fichaGerenciamento", encoded = true) fichaGerenciamento: Boolean): Observable<FichaGerenciamento>

    /**
     * Same URL and arguments as carregarFichaGerenciamento. Only the conversion target changes:
     * FichaGerenciamentoObjeto with String as its first type argument and InspecaoFinalHonda as
     * its second.
     */
    @GET("Mobile/Oficina/FichaGerenciamento/{empresa}/{revenda}/{nroOs}/{fichaGerenciamento}")
    fun carregarFichaGerenciamentoHonda(@Path(value = "empresa", encoded = true) empresa: Int?,
                                        @Path(value = "revenda", encoded = true) revenda: Int?,
                                        @Path(value = "nroOs", encoded = true) nroOs: Int?,
                                        @Path(value = "fichaGerenciamento", encoded = true) fichaGerenciamento: Boolean): Observable<FichaGerenciamentoObjeto<String, InspecaoFinalHonda>>

    /**
     * Same request again, converted with FichaGerenciamentoHyundai as the first type argument and
     * String as the second.
     */
    @GET("Mobile/Oficina/FichaGerenciamento/{empresa}/{revenda}/{nroOs}/{fichaGerenciamento}")
    fun carregarFichaGerenciamentoHyundai(@Path(value = "empresa", encoded = true) empresa: Int?,
                                          @Path(value = "revenda", encoded = true) revenda: Int?,
                                          @Path(value = "nroOs", encoded = true) nroOs: Int?,
                                          @Path(value = "fichaGerenciamento", encoded = true) fichaGerenciamento: Boolean): Observable<FichaGerenciamentoObjeto<FichaGerenciamentoHyundai, String>>


    /**
     * Same request again, with both type arguments given model types: FichaGerenciamentoMbb and
     * InspecaoFinalMBB.
     */
    @GET("Mobile/Oficina/FichaGerenciamento/{empresa}/{revenda}/{nroOs}/{fichaGerenciamento}")
    fun carregarFichaGerenciamentoMBB(@Path(value = "empresa", encoded = true) empresa: Int?,
                                      @Path(value = "revenda", encoded = true) revenda: Int?,
                                      @Path(value = "nroOs", encoded = true) nroOs: Int?,
                                      @Path(value = "fichaGerenciamento", encoded = true) fichaGerenciamento: Boolean): Observable<FichaGerenciamentoObjeto<FichaGerenciamentoMbb, InspecaoFinalMBB>>


    /**
     * Sends the whole FichaGerenciamento as the JSON or other converter body and reads back a
     * Boolean.
     */
    @POST("Mobile/Oficina/FichaGerenciamento")
    fun manterFichaGerenciamento(@Body parametros: FichaGerenciamento): Observable<Boolean>

    /**
     * Posts to Mobile/Foto, outside the Oficina path, and the response body is read as an Int.
     */
    @POST("Mobile/Foto")
    fun salvarAssinaturaFichaComplementar(@Body fichaComplementarAssinaturaParametros: FichaComplementarAssinaturaParametros): Observable<Int>

    /**
     * Posts the ParametrosInspecaoFinal body to the PDF path and reads the whole response body as
     * one String.
     */
    @POST("Mobile/Oficina/FichaGerenciamento/PDF")
    fun imprimeFichaGerenciamento(@Body parametros: ParametrosInspecaoFinal): Observable<String>
}
