package com.brasaren.language.people

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.groupstudent.ui.GroupStudentFragment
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
    private fun openGroup(): RecyclerView {
        val activity = Robolectric.buildActivity(GroupActivity::class.java).setup().get()
        val groups = activity.findViewById<RecyclerView>(R.id.commonList)
        waitUntil { (groups.adapter?.itemCount ?: 0) > 0 }
        row(groups, 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        lateinit var list: RecyclerView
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
        row(list, 0).findViewById<CheckBox>(R.id.lblStudentName).performClick()
        list.rootView.findViewById<View>(R.id.btnCommonDelete).performClick()
        waitUntil { server.store.where("groupMembers", "groupID", "21").size() == 0 }
    }

    @Test
    fun nothingTickedSendsNothing() {
        val list = openGroup()
        list.rootView.findViewById<View>(R.id.btnCommonDelete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, server.store.where("groupMembers", "groupID", "21").size())
    }
}
