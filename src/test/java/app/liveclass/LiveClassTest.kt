package app.liveclass

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.garrilor.data.LiveClass
import app.liveclass.dialog.LiveClassBottomDialog
import app.liveclass.dialog.LiveClassReportFragment
import app.liveclass.dialog.StudentLiveClassFragment
import app.session.SessionUtils
import app.util.showDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.brasaren.language.R
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class LiveClassTest {
    companion object {
        lateinit var server: StubServer
        @BeforeClass @JvmStatic fun start() { server = StubServer().start(StubServer.DEFAULT_PORT) }
        @AfterClass @JvmStatic fun stop() = server.stop()

        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }

        fun idleUntil(done: () -> Boolean) {
            repeat(300) { if (done()) return; ShadowLooper.idleMainLooper(); Thread.sleep(10) }
            ShadowLooper.idleMainLooper()
        }

        fun settle() = repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
    }

    private fun host(userId: Int, role: String): LiveTestHost {
        val app = RuntimeEnvironment.getApplication()
        SessionUtils.put(app, SessionUtils.KEY_USER_ID, userId)
        SessionUtils.put(app, SessionUtils.KEY_USER_ROLE, role)
        SessionUtils.put(app, SessionUtils.KEY_INSTITUTION_ID, 1)
        SessionUtils.put(app, SessionUtils.KEY_GROUP_ID, 21)
        return Robolectric.buildActivity(LiveTestHost::class.java).setup().get()
    }

    private fun LiveTestHost.show(fragment: androidx.fragment.app.Fragment) =
        supportFragmentManager.beginTransaction().replace(R.id.common_container, fragment).commitNow()

    private fun rows(list: RecyclerView): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }

    @Test
    fun teacherSeesClassesByTab() {
        val host = host(11, "TA")
        val fragment = StudentLiveClassFragment()
        host.show(fragment)
        val view = fragment.requireView()
        val list = view.findViewById<RecyclerView>(R.id.commonHorizontalList)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertTrue(rows(list).contains("Grammar live"))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.commonHorizontalFab).visibility)
        val tabs = view.findViewById<TabLayout>(R.id.liveClassTabs)
        tabs.getTabAt(1)!!.select(); idleUntil { rows(list).contains("Reading live") }
        assertEquals(listOf("Reading live"), rows(list).filter { it.endsWith("live") })
        tabs.getTabAt(2)!!.select(); idleUntil { rows(list).contains("Spelling live") }
        list.getChildAt(0).performClick()
        assertEquals("selected Spelling live", host.calls.last())
    }

    private fun sheet(host: LiveTestHost, liveClass: LiveClass): View {
        LiveClassBottomDialog().apply {
            arguments = bundleOf("live_room_id" to liveClass.liveRoomId, "live_room_url" to liveClass.liveRoomUrl,
                "live_room_status" to liveClass.status.name, "live_room_details" to liveClass)
        }.showDialog(host)
        ShadowLooper.idleMainLooper()
        return (host.supportFragmentManager.fragments.last() as LiveClassBottomDialog).requireView()
    }

    /** Opens the list and taps the class's row (across the tabs), as a user picks it. */
    private fun loadedClass(host: LiveTestHost, title: String): LiveClass {
        val fragment = StudentLiveClassFragment()
        host.show(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
        idleUntil { list.adapter!!.itemCount > 0 }
        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.liveClassTabs)
        for (i in 0..2) {
            tabs.getTabAt(i)!!.select(); settle(); rows(list)
            for (c in 0 until list.childCount) {
                list.getChildAt(c).performClick()
                if (host.selected?.title == title) return host.selected!!
            }
        }
        throw AssertionError("no class $title")
    }

    @Test
    fun studentJoinsTodaysClass() {
        val host = host(12, "S1")
        val sheet = sheet(host, loadedClass(host, "Grammar live"))
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.optionLiveClassCancel).visibility)
        val join = sheet.findViewById<TextView>(R.id.optionGarriLor)
        assertEquals("Join Live Class", join.text.toString())
        join.performClick()
        assertEquals("join https://meet.example/41 41", host.calls.last())
    }

    @Test
    fun webexClassShowsPasswordThenJoins() {
        val host = host(11, "TA")
        val sheet = sheet(host, loadedClass(host, "Reading live"))
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.optionLiveClassCancel).visibility)
        sheet.findViewById<View>(R.id.optionGarriLor).performClick()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.ll_webexpassword).visibility)
        sheet.findViewById<View>(R.id.ll_passwordCopy).performClick()
        assertEquals("join https://webex.example/42 42", host.calls.last())
    }

    @Test
    fun teacherCancelsUpcomingClassAfterConfirming() {
        val host = host(11, "TA")
        val sheet = sheet(host, loadedClass(host, "Reading live"))
        sheet.findViewById<View>(R.id.optionLiveClassCancel).performClick()
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        confirm.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals("cancel 42", host.calls.last())
    }

    @Test
    fun reportCountsAttendance() {
        val host = host(11, "TA")
        val fragment = LiveClassReportFragment().apply { arguments = bundleOf("liveclass_id" to "43") }
        host.show(fragment)
        val attend = fragment.requireView().findViewById<Chip>(R.id.ll_assignStudents)
        idleUntil { attend.text != "Attend: 0 Students" }
        assertEquals("Attend: 2 Students", attend.text.toString())
        assertEquals("Not Attend: 1 Students", fragment.requireView().findViewById<Chip>(R.id.ll_assessment).text.toString())
    }

    @Test
    fun reportOfUnknownClassShowsMessage() {
        val host = host(11, "TA")
        val fragment = LiveClassReportFragment().apply { arguments = bundleOf("liveclass_id" to "99") }
        host.show(fragment)
        val message = fragment.requireView().findViewById<TextView>(R.id.commonHorizontalMessage)
        idleUntil { message.text.isNotEmpty() }
        assertEquals(host.getString(R.string.err_not_assigned), message.text.toString())
    }
}
