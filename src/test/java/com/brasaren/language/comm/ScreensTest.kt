/*
 * Robolectric tests for the teacher inbox, the word-of-the-day page and dialog, and the
 * dashboard's once-a-day dialog launch, run against the server from CommTestSupport. Tests seed
 * rows into server.store, build an activity with Robolectric and poll the UI with waitUntil,
 * because data reaches the screens asynchronously from the server. Navigation is checked through
 * the intents that an activity's shadow records as started. Those intents also supply the extras a
 * follow-up screen is launched with, as the dialog test does with the dashboard's intent.
 */
package com.brasaren.language.comm

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.util.currentDate
import com.brasaren.language.R
import com.brasaren.language.ui.communication.MailTypesActivity
import com.brasaren.language.ui.dashboard.DashboardActivity
import com.brasaren.language.ui.teachercommunication.TeacherCommunicationActivity
import com.brasaren.language.ui.wod.WodActivity
import com.brasaren.language.ui.wod.WodDialogActivity
import com.brasaren.language.ui.wordofday.WodData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ScreensTest : CommTestSupport() {

    @Test
    fun teacherCommunicationListsTheInboxAndOpensAMail() {
        // The inbox wait below expects exactly one row, so it relies on this being the only mail
        // the inbox receives.
        server.store.insert("mails", row("senderId" to "12", "sender" to "teacher@school.example", "cc" to "", "bcc" to "",
            "subject" to "Leave", "body" to "I am ill today"))
        val activity = Robolectric.buildActivity(TeacherCommunicationActivity::class.java).setup().get()
        activity.findViewById<ListView>(R.id.communicationTypeList).performItemClick(null, 0, 0)
        // Clicking the first type queues a fragment transaction; running it now puts mailList into
        // the view tree before findViewById looks for it.
        activity.supportFragmentManager.executePendingTransactions()
        val mails = activity.findViewById<ListView>(R.id.mailList)
        // The adapter may still be null before the mails arrive, hence the safe call in the poll.
        waitUntil { mails.adapter?.count == 1 }
        mails.performItemClick(null, 0, 0)
        // The mail click's started intent must target the mail screen, and its subject and body
        // extras are compared together as one pair.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MailTypesActivity::class.java.name, started.component!!.className)
        assertEquals("Leave" to "I am ill today", started.getStringExtra("Subject") to started.getStringExtra("Body"))
    }

    @Test
    fun wordOfTheDayPageShowsTodaysWord() {
        // The date is today's in the dd-MM-yyyy form, so the page finds this row as today's word.
        server.store.insert("wod", row("date" to currentDate("dd-MM-yyyy"), "word" to "Brave", "meaning" to "Ready to face danger",
            "example" to "The brave girl spoke first.", "imageUrl" to "/files/sample/wod.jpg"))
        val activity = Robolectric.buildActivity(WodActivity::class.java).setup().get()
        val word = activity.findViewById<TextView>(R.id.wordOfTheDay)
        waitUntil { word.text.isNotEmpty() }
        assertEquals("Brave", word.text.toString())
        assertEquals("The brave girl spoke first.", activity.findViewById<TextView>(R.id.textWOTDDescription).text.toString())
    }

    /** The start's dialog shows the seed's word and its picture (a sample file the stand-in ships), and is not opened again that day. */
    @Test
    fun wodDialogShowsTheSeedsWordOnceADay() {
        // Reading nextStartedActivity takes the intent out of the shadow's record, so starts of
        // other activities are dropped here and yield null.
        fun dialogStarted(dashboard: DashboardActivity) = shadowOf(dashboard).nextStartedActivity?.takeIf { it.component?.className == WodDialogActivity::class.java.name }
        var dialog: Intent? = null
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The elvis keeps a dialog intent already found, since a later poll that finds nothing new
        // would otherwise reset it to null.
        waitUntil { dialog = dialogStarted(dashboard) ?: dialog; dialog != null }
        assertEquals("Curious", dialog!!.getParcelableExtra<WodData>("com.brasaren.language:EXTRA_WOD")!!.word)
        // FileProvider keeps the roots it first saw in a static cache; this test's storage is its own
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Launching with the captured intent hands the dialog the word extra the dashboard put in
        // it.
        val activity = Robolectric.buildActivity(WodDialogActivity::class.java, dialog).setup().get()
        waitUntil { activity.findViewById<View>(R.id.imgBtnShareFacebook).visibility == View.VISIBLE }
        // the picture goes to WhatsApp as a content address that the app grants it to read
        activity.findViewById<View>(R.id.imgBtnShareWhatsApp).performClick()
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", shared.scheme)
        // InputStream.read returns -1 at end of stream, so zero or more shows the content address
        // resolves to at least one readable byte.
        assertTrue(activity.contentResolver.openInputStream(shared)!!.use { it.read() } >= 0)
        val next = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The sleep and the idled main looper give the second dashboard's asynchronous start-up
        // time to post whatever it starts.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        // generateSequence drains every recorded start until nextStartedActivity returns null; the
        // assertion expects none of them to be the dialog.
        assertEquals(null, generateSequence { shadowOf(next).nextStartedActivity }.firstOrNull { it.component?.className == WodDialogActivity::class.java.name })
    }

    @Test
    fun wordOfTheDayPageHasItsTitle() {
        val activity = Robolectric.buildActivity(WodActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.title_activity_wod), activity.supportActionBar?.title)
        // the seed's word, keyed for a day before today, is the latest on or before today
        waitUntil { activity.findViewById<TextView>(R.id.wordOfTheDay).text.toString() == "Curious" }
    }

    @Test
    fun wodDialogWithoutAWordCloses() {
        val activity = Robolectric.buildActivity(WodDialogActivity::class.java, Intent(context, WodDialogActivity::class.java)).setup().get()
        // Without the word extra the dialog finishes during setup.
        assertTrue(activity.isFinishing)
    }
}
