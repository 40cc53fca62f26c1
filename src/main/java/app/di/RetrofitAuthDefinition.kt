/*
 * Produces a Retrofit-backed AuthApi client, building a new OkHttpClient and Retrofit instance on
 * every invocation.
 */
package app.di

import app.main.chat.data.AuthApi
import app.core.network.ServerConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitAuthDefinition : (Scope, DefinitionParameters) -> AuthApi {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): AuthApi {

        // Requests wait at most 60 seconds to connect and 60 to read, and pass through
        // ServerConfig.interceptor.
        val client = OkHttpClient.Builder().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            addInterceptor(ServerConfig.interceptor)
        }.build()

        // This host is shared with ServicesApi. Retrofit requires the trailing slash so that
        // relative endpoint paths resolve under it.
        return Retrofit
            .Builder()
            .baseUrl("http://backend.example:8080/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AuthApi::class.java)
    }
}
