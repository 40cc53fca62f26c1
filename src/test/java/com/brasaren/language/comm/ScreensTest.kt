package com.brasaren.language.comm

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import com.brasaren.language.R
import com.brasaren.language.ui.teachercommunication.TeacherCommunicationActivity
import com.brasaren.language.ui.wod.WodActivity
import com.brasaren.language.ui.wod.WodDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest : CommTestSupport() {

    @Test
    fun teacherCommunicationOpensTheChosenType() {
        val activity = Robolectric.buildActivity(TeacherCommunicationActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.communicationTypeList)
        list.performItemClick(null, 1, 1)
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals("SENT", activity.findViewById<TextView>(R.id.notificationType).text.toString())
    }

    @Test
    fun wordOfTheDayPageHasItsTitle() {
        val activity = Robolectric.buildActivity(WodActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.title_activity_wod), activity.supportActionBar?.title)
    }

    @Test
    fun wodDialogWithoutAWordCloses() {
        val activity = Robolectric.buildActivity(WodDialogActivity::class.java, Intent(context, WodDialogActivity::class.java)).setup().get()
        assertTrue(activity.isFinishing)
    }
}
