/*
 * Checks that a parent's child list shows every child named in the parent's childId field. The
 * test adds user 16, sets user 13's childId to the comma-separated ids 12 and 16, signs in as 13
 * and opens AllChildActivity with a Report extra. It then waits for the list to fill before
 * reading the rows.
 */
package com.brasaren.language.people

import com.brasaren.language.base.SignIn
import android.content.Intent
import app.session.SessionUtils
import com.google.gson.JsonParser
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
    fun parentSeesTheirChildrenWithClass() {
        server.store.insert("users", JsonParser.parseString("""{"id":"16","role":"S1","institutionUserName":"Sia Student","class":"4","board":"CBSE"}""").asJsonObject)
        server.store.get("users", "13").addProperty("childId", "12,16")
        SignIn.asUser(RuntimeEnvironment.getApplication(), server, 13)
        // After sign-in, the session's student id must be 12, the first of the two ids.
        assertEquals(12, SessionUtils.getStudentUserId(RuntimeEnvironment.getApplication()))
        val activity = Robolectric.buildActivity(AllChildActivity::class.java, Intent().putExtra("Report", "Attendance")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.commonList)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Sam Student", "Sia Student"), rowTexts(list, R.id.lblStudentName))
        // The first row must show class 5, while the user 16 inserted above has class 4.
        assertEquals("Class: 5, Board: CBSE", rowTexts(list, R.id.lblStudentClass)[0])
    }
}
