/*
 * Drives the group-members screen under Robolectric. Each test opens GroupActivity, taps the first
 * group and waits until the shared list is showing GroupStudentFragment's StudentAdapter with
 * rows. It then ticks, adds or renames students and reads the result back from the StubServer's
 * store. Answers come back on network threads, so every check polls through waitUntil from
 * PeopleTestSupport. Group 21 starts with exactly one member, which is why a removal expects zero
 * rows and an addition expects two. The activity field is assigned inside openGroup, so it may be
 * read only after openGroup has run.
 */
package com.brasaren.language.people

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.groupstudent.ui.GroupStudentFragment
import app.groupstudent.ui.StudentViewModel
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.google.gson.JsonParser
import org.robolectric.shadows.ShadowDialog
import com.brasaren.language.R
import com.brasaren.language.ui.manage.group.GroupActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupStudentTest : PeopleTestSupport() {

    /** Opens the groups screen and taps group 21 "Class 5 A". */
    private lateinit var activity: GroupActivity

    private fun openGroup(): RecyclerView {
        activity = Robolectric.buildActivity(GroupActivity::class.java).setup().get()
        val groups = activity.findViewById<RecyclerView>(R.id.commonList)
        // The group list loads asynchronously, so tapping before a row exists would try to bind
        // position 0 of an empty adapter.
        waitUntil { (groups.adapter?.itemCount ?: 0) > 0 }
        row(groups, 0).performClick()
        // Idling runs the work the click posted, such as the fragment transaction that swaps in
        // the member list, before polling starts.
        shadowOf(Looper.getMainLooper()).idle()
        lateinit var list: RecyclerView
        // The member list reuses the commonList id, so the view is looked up again on each round.
        // It is accepted only once its adapter is StudentAdapter; otherwise the group list itself
        // would pass the row-count check.
        waitUntil {
            list = activity.findViewById(R.id.commonList)
            list.adapter is GroupStudentFragment.StudentAdapter && list.adapter!!.itemCount > 0
        }
        return list
    }

    @Test
    fun listsTheGroupsStudents() {
        assertEquals(listOf("Sam Student\nBoard: CBSE, Class: 5"), rowTexts(openGroup(), R.id.lblStudentName))
    }

    @Test
    fun removesATickedStudent() {
        val list = openGroup()
        // The name label is itself the CheckBox, so clicking it ticks the student for removal.
        row(list, 0).findViewById<CheckBox>(R.id.lblStudentName).performClick()
        list.rootView.findViewById<View>(R.id.btnCommonDelete).performClick()
        waitUntil { server.store.where("groupMembers", "groupID", "21").size() == 0 }
    }

    @Test
    fun nothingTickedSendsNothing() {
        val list = openGroup()
        list.rootView.findViewById<View>(R.id.btnCommonDelete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With nothing ticked no delete reaches the store, so group 21 keeps its single member.
        assertEquals(1, server.store.where("groupMembers", "groupID", "21").size())
    }

    @Test
    fun addsTheStudentsTickedInTheDialog() {
        server.store.insert("users", JsonParser.parseString("""{"id":"14","role":"S1","institutionUserName":"Tia Two","institutionId":"1","board":"CBSE","class":"5"}""").asJsonObject)
        val list = openGroup()
        val model = ViewModelProvider(activity)[StudentViewModel::class.java]
        // The add dialog is filled from availableStudents. Waiting for its one entry, student 14
        // inserted above, keeps the dialog from opening with an empty list.
        waitUntil { model.availableStudents.value?.students?.size == 1 }
        list.rootView.findViewById<View>(R.id.btnCommonAdd).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Clicking the dialog's first row ticks student 14 before OK is pressed.
        row(dialog.findViewById(R.id.course_list), 0).performClick()
        dialog.findViewById<View>(R.id.btnOk).performClick()
        waitUntil { server.store.where("groupMembers", "studentId", "14").size() == 1 }
        // The new membership belongs to group 21, which takes the group from one member to two.
        assertEquals("21", server.store.where("groupMembers", "studentId", "14")[0].asJsonObject.get("groupID").asString)
        assertEquals(2, server.store.where("groupMembers", "groupID", "21").size())
    }

    @Test
    fun renamesAStudent() {
        row(openGroup(), 0).findViewById<View>(R.id.edit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The full name goes into a single field. The wait below expects only its first word,
        // Samuel, to end up as firstName in user 12's personal record.
        dialog.getInputField().setText("Samuel Student")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { server.store.find("users", "12").getAsJsonObject("personal")?.get("firstName")?.asString == "Samuel" }
    }
}
