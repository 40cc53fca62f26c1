package app.liveclass

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.liveclass.dialog.EditLiveClassFragment
import calendar.schedule.CalendarFragment
import org.robolectric.fakes.RoboMenuItem
import garrilor.content.LiveRoomContentListFragment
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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

    private lateinit var server: StubServer
    @Before fun start() { server = StubServer().start(StubServer.DEFAULT_PORT) }
    @After fun stop() = server.stop()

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

    @Test
    fun teacherEditsLiveClass() {
        val host = host(11, "TA")
        val liveClass = loadedClass(host, "Reading live")
        val fragment = EditLiveClassFragment().apply {
            arguments = Bundle().apply {
                putString("bundle_key_appointment_type", "MEETING")
                putParcelable("bundle_key_liveClassDetails", liveClass)
            }
        }
        host.show(fragment)
        val view = fragment.requireView()
        assertEquals("Reading live", view.findViewById<EditText>(R.id.txtSubject).text.toString())
        view.findViewById<EditText>(R.id.txtSubject).setText("Reading live (moved)")
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        idleUntil { str(server.store.get("liveClasses", "42"), "title") == "Reading live (moved)" }
        assertEquals("Reading live (moved)", str(server.store.get("liveClasses", "42"), "title"))
        assertTrue(str(server.store.get("liveClasses", "42"), "startTime").matches(Regex("\\d{4}-\\d\\d-\\d\\dT10:00:00")))
    }

    private fun str(o: com.google.gson.JsonObject, key: String) = o.get(key)?.asString ?: ""

    @Test
    fun calendarShowsTodayThenArchived() {
        val host = host(11, "TA")
        val fragment = CalendarFragment()
        host.show(fragment)
        val view = fragment.requireView()
        val list = view.findViewById<RecyclerView>(R.id.scheduleList)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertTrue(rows(list).contains("Parents meeting"))
        view.findViewById<View>(R.id.archieved).performClick()
        if (java.time.LocalDate.now().dayOfMonth > 1) assertTrue(rows(list).contains("Unit test plan"))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.fabMenu).visibility)
        view.findViewById<View>(R.id.fabMenuSchedule).performClick()
        assertEquals("add SCHEDULE", host.calls.last())
    }

    @Test
    fun contentListByPrePostTab() {
        val host = host(12, "S1")
        val fragment = LiveRoomContentListFragment().apply { arguments = bundleOf("live_class_id" to "41", "live_class_status" to "TODAY") }
        host.show(fragment)
        val view = fragment.requireView()
        val list = view.findViewById<RecyclerView>(R.id.commonHorizontalList)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("Verb warm-up"), rows(list).filter { it == "Verb warm-up" || it == "Homework sheet" })
        assertEquals(View.GONE, view.findViewById<View>(R.id.liveContentFabMenu).visibility)
        view.findViewById<TabLayout>(R.id.liveContentTypeTab).getTabAt(1)!!.select()
        idleUntil { rows(list).contains("Homework sheet") }
        list.getChildAt(0).performClick()
        assertEquals("content 41 Homework sheet", host.calls.last())
    }
}
