/*
 * Base for the communication tests. Before each test it starts a new stub server, points the app's
 * ServerConfig at it, clears AndroidViewModelFactory's cached instance and signs in as user 11;
 * after each test it stops the server. waitUntil and row are the helpers the subclasses use to
 * wait for network answers and to build table rows.
 */
package com.brasaren.language.comm

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.core.network.ServerConfig
import com.brasaren.language.base.SignIn
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** Starts the server stand-in and signs in as the seed teacher (user 11 of institute 1). */
abstract class CommTestSupport {
    lateinit var server: StubServer
    val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, so the address is only known from url() after
        // start.
        server = StubServer().start(0)
        // AndroidViewModelFactory keeps the first Application it saw; each test has a new one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The private static server address is overwritten before SignIn runs, so its OTP calls go
        // to this server.
        ServerConfig::class.java.getDeclaredField("server").apply { isAccessible = true }.set(null, HttpUrl.get(server.url() + "/"))
        SignIn.asUser(context, server, 11)
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun waitUntil(done: () -> Boolean) {
        // Polls for up to ten seconds: it idles the main looper, checks the condition, and sleeps
        // 20 ms before the next round; a condition that already holds returns after a single idle.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in time")
    }

    /**
     * The pairs become a map and then a Gson JsonObject; nested lists and maps become JSON arrays
     * and objects, and a repeated key keeps its last value.
     */
    fun row(vararg pairs: Pair<String, Any>) = com.google.gson.Gson().toJsonTree(mapOf(*pairs)).asJsonObject
}
