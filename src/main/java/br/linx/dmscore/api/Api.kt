/*
 * Builds Retrofit service proxies from the Retrofit instance a subclass supplies.
 */
package br.linx.dmscore.api

import retrofit2.Retrofit

abstract class Api {
    protected abstract val retrofit: Retrofit

    fun <T> createService(service: Class<T>): T = retrofit.create(service)
}
