/*
 * Builds Retrofit services that share ServerConfig's client, with Gson bodies and RxJava2 call
 * adapters.
 */
package app.core.network

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds a Retrofit service of [clazz]. Requests go through [ServerConfig.interceptor], so
 * [baseUrl] only gives the path prefix. The other factory names in the tree are typealiases.
 */
open class ServiceFactory<T>(val baseUrl: String, val clazz: Class<T>) {
    /**
     * Each call builds a new Retrofit and service, while the accessors below return one lazily
     * built instance. Retrofit rejects a base URL not ending in "/".
     */
    fun create(): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(ServerConfig.client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(clazz)

    private val service: T by lazy { create() }

    fun getInstance(): T = service
    fun get(): T = service
    fun api(): T = service
    fun createService(): T = service
    val creator: T get() = service
    /**
     * These return the factory itself, so factory.create() builds a fresh service.
     */
    val factory: ServiceFactory<T> get() = this
    val API: ServiceFactory<T> get() = this
}
