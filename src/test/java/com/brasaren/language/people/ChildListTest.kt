package com.brasaren.language.people

import com.brasaren.language.base.SignIn
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.language.R
import com.brasaren.language.ui.child.AllChildActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChildListTest : PeopleTestSupport() {

    @Test
    fun parentSeesTheirChildWithClass() {
        SignIn.asUser(RuntimeEnvironment.getApplication(), server, 13)
        val activity = Robolectric.buildActivity(AllChildActivity::class.java, Intent().putExtra("Report", "Attendance")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.commonList)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Sam Student"), rowTexts(list, R.id.lblStudentName))
        assertEquals("Class: 5, Board: CBSE", rowTexts(list, R.id.lblStudentClass)[0])
    }
}
