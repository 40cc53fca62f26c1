/*
 * Checks the institute's people lists: teachers, students, deactivated users and the student
 * search. Each test builds one list activity and waits through the listOf helper until commonList
 * has enough rows. Rows are read with rowTexts from PeopleTestSupport. Removing a student is
 * followed into DeActiveUserActivity to show that the same user reappears there. The last test
 * stops the server first to check that the student list stays empty when its request fails.
 */
package com.brasaren.language.people

import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.brasaren.language.R
import com.brasaren.language.ui.manage.AllTeacherListActivity
import com.brasaren.language.ui.manage.addstudent.student.AllStudentActivity
import com.brasaren.language.ui.manage.deactiveuser.DeActiveUserActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PeopleListTest : PeopleTestSupport() {

    /**
     * Named listOf, this helper shadows Kotlin's listOf inside the class, which is why the
     * assertions spell out kotlin.collections.listOf.
     */
    private fun listOf(activity: android.app.Activity, rows: Int = 1): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.commonList)
        // rows defaults to 1. The search test asks for 2 so both students are loaded before the
        // filter is applied.
        waitUntil { (list.adapter?.itemCount ?: 0) >= rows }
        return list
    }

    @Test
    fun listsTheInstitutesTeachers() {
        val activity = Robolectric.buildActivity(AllTeacherListActivity::class.java).setup().get()
        assertEquals(kotlin.collections.listOf("Tara"), rowTexts(listOf(activity), R.id.lblStudentName))
    }

    @Test
    fun removedStudentMovesToTheDeactivatedList() {
        val intent = Intent().putExtra("Report", "not report")
        val activity = Robolectric.buildActivity(AllStudentActivity::class.java, intent).setup().get()
        val list = listOf(activity)
        assertEquals(kotlin.collections.listOf("Sam Student"), rowTexts(list, R.id.lblStudentName))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fabMenuUser).visibility)

        row(list, 0).findViewById<View>(R.id.ic_delete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { server.store.find("users", "12").get("institutionUserStatus").asString == "I" }

        val inactive = Robolectric.buildActivity(DeActiveUserActivity::class.java).setup().get()
        assertEquals(kotlin.collections.listOf("Sam Student"), rowTexts(listOf(inactive), R.id.lblStudentName))
    }

    @Test
    fun searchNarrowsTheStudentList() {
        // Tia Two, user 14, is added so the search has a second student to filter out.
        server.store.insert("users", com.google.gson.JsonParser.parseString("""{"id":"14","role":"S1","institutionUserName":"Tia Two","institutionId":"1"}""").asJsonObject)
        val activity = Robolectric.buildActivity(AllStudentActivity::class.java, Intent().putExtra("Report", "not report")).setup().get()
        val list = listOf(activity, 2)
        activity.findViewById<android.widget.EditText>(R.id.inputSearch).setText("tia")
        // Advancing the clock by 300 ms lets search work that was scheduled for later run; a plain
        // idle only runs tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(kotlin.collections.listOf("Tia Two"), rowTexts(list, R.id.lblStudentName))
    }

    @Test
    fun studentListShowsTheServerError() {
        // Stopping the server before the activity starts makes its first list request fail.
        server.stop()
        val activity = Robolectric.buildActivity(AllStudentActivity::class.java).setup().get()
        // Either a toast or the progress bar leaving VISIBLE counts as the failed request having
        // been handled.
        waitUntil { org.robolectric.shadows.ShadowToast.getLatestToast() != null || activity.findViewById<View>(R.id.commonProgressBar).visibility != View.VISIBLE }
        // The safe call yields 0 only when an adapter is set; a missing adapter gives null and
        // fails against 0.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.commonList).adapter?.itemCount)
    }
}
