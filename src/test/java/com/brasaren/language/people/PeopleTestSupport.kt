/*
 * Shared base for the people tests. Before each test it starts a StubServer on a free port and
 * points the app's base URL at it. It then signs in as user 11, and subclasses re-sign in when
 * they need another user. After each test the server stops. waitUntil interleaves main-looper
 * idling with short sleeps until a condition holds or ten seconds pass. row and rowTexts bind list
 * rows straight through the adapter, so no layout pass is needed.
 */
package com.brasaren.language.people

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.core.network.ServerConfig
import com.brasaren.language.base.SignIn
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** Starts the server stand-in and signs in as the seed teacher (user 11 of institute 1). */
abstract class PeopleTestSupport {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port; server.url() reports the one actually used.
        server = StubServer().start(0)
        // Other test runs may hold the default port: point the app's base-URL setting at this one.
        ServerConfig::class.java.getDeclaredField("server").apply { isAccessible = true }.set(null, HttpUrl.get(server.url() + "/"))
        val context = RuntimeEnvironment.getApplication()
        SignIn.asUser(context, server, 11)
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun waitUntil(done: () -> Boolean) {
        // The ten-second deadline makes a hung request fail the test instead of blocking it.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The 20 ms sleep lets network threads deliver answers that the next idle will then
            // process.
            Thread.sleep(20)
        }
        // The latest toast is added to the failure message, since the screens report server errors
        // through toasts.
        throw AssertionError("condition not met in time; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /** A row of the list, bound from its adapter. */
    fun row(list: RecyclerView, position: Int): View {
        // A fresh holder is created and bound for the position, so any position can be read even
        // if it would never be laid out on screen.
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    /** The texts the list's rows show. */
    fun rowTexts(list: RecyclerView, id: Int): List<String> =
        (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<android.widget.TextView>(id).text.toString() }
}
