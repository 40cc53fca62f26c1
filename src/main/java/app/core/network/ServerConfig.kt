/*
 * Keeps one server address and rewrites every OkHttp request onto it, so all service factories
 * share one client and the server can change at run time. init must run before the first request,
 * or calls still go to their declared hosts.
 */
package app.core.network

import android.content.Context
import com.brasaren.language.R
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The base-URL setting (string resource server_url). The code's own base URLs are placeholders:
 * [interceptor] sends every request to the setting's scheme, host and port, keeping the path.
 */
object ServerConfig {
    /**
     * Volatile so an address set by init is seen on OkHttp's threads.
     */
    @Volatile
    private var server: HttpUrl? = null

    /** Reads the setting (a server.url system property overrides it); the Application calls this first thing. */
    fun init(context: Context) {
        // A malformed address makes HttpUrl.get throw here, at startup.
        server = HttpUrl.get(System.getProperty("server.url") ?: context.getString(R.string.server_url))
    }

    /** Points the app at another server (tests: a stand-in on a free port). */
    fun init(url: String) {
        server = HttpUrl.get(url)
    }

    val baseUrl: String get() = server?.toString() ?: ""

    /** An address the server gives relative to itself ("/files/..."), made absolute on it; absolute ones are kept. */
    fun resolve(address: String): String = server?.resolve(address)?.toString() ?: address

    val interceptor = Interceptor { chain ->
        val request = chain.request()
        val target = server ?: return@Interceptor chain.proceed(request)
        // Only scheme, host and port change. A declared path such as /flaskapp/orders/7 is kept,
        // and the setting's own path is not added.
        val url = request.url().newBuilder()
            .scheme(target.scheme())
            .host(target.host())
            .port(target.port())
            .build()
        chain.proceed(request.newBuilder().url(url).build())
    }

    /**
     * Built once; the interceptor reads server per request, so later init calls still apply.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build()
    }
}
