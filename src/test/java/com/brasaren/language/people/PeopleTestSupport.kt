package com.brasaren.language.people

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.core.network.ServerConfig
import app.session.SessionUtils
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
        server = StubServer().start(0)
        // Other test runs may hold the default port: point the app's base-URL setting at this one.
        ServerConfig::class.java.getDeclaredField("server").apply { isAccessible = true }.set(null, HttpUrl.get(server.url() + "/"))
        val context = RuntimeEnvironment.getApplication()
        SessionUtils.put(context, SessionUtils.KEY_USER_ID, 11)
        SessionUtils.put(context, SessionUtils.KEY_INSTITUTION_ID, 1)
        SessionUtils.put(context, SessionUtils.KEY_SESSION_ID, "1")
        SessionUtils.put(context, SessionUtils.KEY_USER_ROLE, "A1")
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in time; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /** The texts shown by the list's rows, after a layout pass. */
    fun rowTexts(list: RecyclerView, id: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(id).text.toString() }
    }
}
