package br.linx.dmscore.api

import android.content.Context
import br.linx.dmscore.interceptors.FileLoggingInterceptor
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Retrofit services for baseUrl + path (path with a trailing slash, e.g. "/LinxDms/"). A bad
 * base URL throws IllegalArgumentException. With logar set and a context (the demo variant), requests
 * go to the request log file while AppPreferences.report_log is on.
 */
open class ApiLinxDMS @JvmOverloads constructor(
        baseUrl: String, path: String, logar: Boolean, context: Context? = null
) : Api() {

    final override val retrofit: Retrofit

    init {
        val client = OkHttpClient.Builder()
        if (logar && context != null) client.addInterceptor(FileLoggingInterceptor(context))
        retrofit = Retrofit.Builder()
                .baseUrl(baseUrl + path)
                .client(client.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }
}
