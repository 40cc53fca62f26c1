/*
 * Covers taking and viewing attendance, a parent's report and the late-night case, with the
 * default time zone changed so the local hour is fixed. Each screen is reached by clicking a
 * button and building the activity from the intent it started, via next. morning moves local time
 * into the 10 o'clock hour before every test, and restoreZone puts back the zone saved when the
 * test instance was created. waitUntil covers lists that fill after the screen appears.
 */
package com.brasaren.language.people

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.language.R
import com.brasaren.language.base.DashboardTiles
import com.brasaren.language.base.SignIn
import com.brasaren.language.ui.attendance.AttendanceActivity
import com.brasaren.language.ui.attendance.TakeAttendanceActivity
import com.brasaren.language.ui.attendance.ViewAttendanceActivity
import com.brasaren.language.ui.attendance.ViewAttendanceStudentListActivity
import com.brasaren.language.ui.dashboard.DashboardActivity
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AttendanceTest : PeopleTestSupport() {
    private val zone = TimeZone.getDefault()

    /** Take attendance offers now…now+2h; pin local time to 10:xx so the range stays within one day. */
    @Before
    fun morning() = localHour(10)

    private fun localHour(hour: Int) {
        // The current UTC hour of day, from epoch milliseconds. The offset in hours is (hour -
        // utcHour + 36) % 24 - 12, which always lies in -12..+11; adding 36 keeps the sum positive
        // before the modulo. For hour 10 and utcHour 3: 43 % 24 - 12 = 7, and UTC+7 is 10 local.
        // For utcHour 20: 26 % 24 - 12 = -10, and UTC-10 is 10 local. Minutes are left as they
        // are.
        val utcHour = (System.currentTimeMillis() / 3_600_000 % 24).toInt()
        TimeZone.setDefault(SimpleTimeZone(((hour - utcHour + 36) % 24 - 12) * 3_600_000, "test"))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Clicks button, asserts that an activity of class type was started and builds it from that
     * intent. Reading the intent removes it from the queue.
     */
    private fun <T : Activity> next(from: Activity, button: Int, type: Class<T>): T {
        from.findViewById<View>(button).performClick()
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun hub() = Robolectric.buildActivity(AttendanceActivity::class.java).setup().get()

    @Test
    fun takesAttendanceThenViewsItByDateRange() {
        val take = next(hub(), R.id.btnTakeAttendance, TakeAttendanceActivity::class.java)
        val list = take.findViewById<RecyclerView>(R.id.attendanceList)
        // One row, a CheckBox labelled with the student's name. Checking it and saving must write
        // one attendance record with status "1".
        waitUntil { (list.adapter?.itemCount ?: 0) == 1 }
        val sam = row(list, 0) as CheckBox
        assertEquals("Sam Student", sam.text.toString())
        sam.performClick()
        take.findViewById<View>(R.id.btnSaveAttendance).performClick()
        waitUntil { server.store.list("attendance").size() == 1 }
        assertEquals("1", server.store.list("attendance")[0].asJsonObject.get("status").asString)

        // A new hub is built for viewing. The report row shows the student's name with sessions
        // attended over sessions held, here 1/1.
        val view = next(hub(), R.id.btnViewAttendance, ViewAttendanceActivity::class.java)
        val report = next(view, R.id.btnShowAttendance, ViewAttendanceStudentListActivity::class.java)
        val rows = report.findViewById<RecyclerView>(R.id.attendanceList)
        waitUntil { (rows.adapter?.itemCount ?: 0) == 1 }
        assertEquals("Sam Student: 1/1", (row(rows, 0) as CheckBox).text.toString())
    }

    /** A parent's tile opens the hub without a plan; the report lists their child's marks in the teacher's session. */
    @Test
    fun parentsReportListsTheChildsMarks() {
        // A meeting for teacher 11 that starts today at 10:00, inside the pinned hour, with
        // present records for students 12 and 14 keyed as meetingId-studentId. The parent, user
        // 13, must see a single line even though two students were marked.
        val meeting = server.store.insert("meetings", JsonObject().apply {
            addProperty("teacherId", "11"); addProperty("start", SimpleDateFormat("yyyy-MM-dd").format(Date()) + " 10:00:00"); addProperty("groupId", "")
        })["id"].asString
        for (student in listOf("12", "14")) server.store.insert("attendance", JsonObject().apply {
            addProperty("id", "$meeting-$student"); addProperty("meetingId", meeting); addProperty("studentId", student); addProperty("status", "1")
        })
        SignIn.asUser(RuntimeEnvironment.getApplication(), server, 13)
        // Clears the private static sInstance cache of AndroidViewModelFactory through reflection,
        // so a factory cached by an earlier test is not reused for this application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val tile = DashboardTiles.of(dashboard, "attendance").getValue("attendance")
        // Drains every activity the dashboard started during setup, so the next intent read is the
        // one the tile starts.
        while (shadowOf(dashboard).nextStartedActivity != null) { }
        tile.performClick()
        val intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(AttendanceActivity::class.java.name, intent.component!!.className)
        val view = next(Robolectric.buildActivity(AttendanceActivity::class.java, intent).setup().get(), R.id.btnViewAttendance, ViewAttendanceActivity::class.java)
        val rows = next(view, R.id.btnShowAttendance, ViewAttendanceStudentListActivity::class.java).findViewById<RecyclerView>(R.id.attendanceList)
        waitUntil { (rows.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Sam Student: 1/1"), (0 until rows.adapter!!.itemCount).map { (row(rows, it) as CheckBox).text.toString() })
    }

    /** After 22:00 the end (now+2h) falls before the start and stays unset; the screen still opens. */
    @Test
    fun takesAttendanceLateAtNight() {
        // localHour(23) overrides the 10 o'clock hour set by morning. The err_end_date toast must
        // appear, and the list must still fill with one row.
        localHour(23)
        val take = next(hub(), R.id.btnTakeAttendance, TakeAttendanceActivity::class.java)
        assertEquals(take.getString(R.string.err_end_date), ShadowToast.getTextOfLatestToast())
        val list = take.findViewById<RecyclerView>(R.id.attendanceList)
        waitUntil { (list.adapter?.itemCount ?: 0) == 1 }
    }
}
