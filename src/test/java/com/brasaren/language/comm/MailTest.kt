/*
 * Exercises the mail screen in four cases: a teacher composing to a student found through the
 * fetched group and student maps, a student seeing only teachers, a send with no recipient, and
 * reading a mail then replying. compose opens MailTypesActivity, which shows the compose fragment
 * when started with no extras and a mail reader when given Subject, To and Body extras. composer
 * fetches the compose fragment from the container. Sends go through onOptionsItemSelected with a
 * RoboMenuItem, and results are read from the test server's mails rows and from toasts.
 */
package com.brasaren.language.comm

import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.communication.activitylevel.ComposeMailFragment
import com.brasaren.language.R
import com.brasaren.language.ui.communication.MailTypesActivity
import com.brasaren.language.ui.teachercommunication.TeacherCommunicationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MailTest : CommTestSupport() {

    private fun compose(intent: Intent = Intent(context, MailTypesActivity::class.java)) =
        Robolectric.buildActivity(MailTypesActivity::class.java, intent).setup().get()

    /**
     * Valid only while the compose fragment fills the container; otherwise the cast fails, as it
     * would in the reader before a reply.
     */
    private fun MailTypesActivity.composer() = supportFragmentManager.findFragmentById(R.id.container) as ComposeMailFragment

    @Test
    fun teacherSendsAMailToAGroupsStudent() {
        val activity = compose()
        val fragment = activity.composer()
        // Both maps fill from asynchronous loads, so the test waits for them before reading their
        // keys.
        waitUntil { fragment.groupMap.isNotEmpty() && fragment.studentMap.isNotEmpty() }
        assertEquals(setOf("Class 5 A"), fragment.groupMap.keys)
        assertEquals("student@school.example", fragment.studentMap["Sam Student"]?.studentMail)
        // The recipient address is set directly on the To field.
        activity.findViewById<TextView>(R.id.editTextToParent).text = "student@school.example"
        activity.findViewById<EditText>(R.id.editTextMailSubject).setText("Homework")
        activity.findViewById<EditText>(R.id.editTextMailBody).setText("Read page 4")
        // A RoboMenuItem with the send id triggers sending without an inflated menu.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_send))
        waitUntil { server.store.list("mails").size() == 1 }
        val mail = server.store.list("mails")[0].asJsonObject
        assertEquals("Homework", mail.get("subject").asString)
        assertEquals("11", mail.get("senderId").asString)
        assertEquals("1", mail.get("instituteId").asString)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Message Sent" }
        // Signs in as user 12, on the receiving side, and opens the communication list. Its first
        // entry is expected to show the inbox holding the new mail.
        com.brasaren.language.base.SignIn.asUser(context, server, 12)
        val box = Robolectric.buildActivity(TeacherCommunicationActivity::class.java).setup().get()
        box.findViewById<ListView>(R.id.communicationTypeList).performItemClick(null, 0, 0)
        box.supportFragmentManager.executePendingTransactions()
        val inbox = box.findViewById<ListView>(R.id.mailList)
        waitUntil { inbox.adapter?.count == 1 }
        assertTrue(inbox.adapter.getItem(0).toString().startsWith("Homework"))
    }

    @Test
    fun studentPicksTeachers() {
        com.brasaren.language.base.SignIn.asUser(context, server, 12)
        val fragment = compose().composer()
        waitUntil { fragment.teacherMap.isNotEmpty() }
        assertEquals("teacher@school.example", fragment.teacherMap["Tara Teacher"]?.teacherMail)
        assertTrue(fragment.groupMap.isEmpty())
    }

    @Test
    fun noRecipientIsRefused() {
        val fragment = compose().composer()
        // With the To field empty, the send is refused at once with a toast and no stored mail, so
        // no waiting is needed.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_send))
        assertEquals("Add at least one recipient", ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.store.list("mails").size())
    }

    @Test
    fun readMailAndReply() {
        val intent = Intent(context, MailTypesActivity::class.java)
            .putExtra("Subject", "Trip").putExtra("To", "teacher@school.example").putExtra("Body", "On Monday").putExtra("ProfileImage", "")
        val activity = compose(intent)
        assertEquals("Trip", activity.findViewById<TextView>(R.id.tv_MailSubject).text.toString())
        assertEquals("On Monday", activity.findViewById<TextView>(R.id.tv_MailBody).text.toString())
        activity.findViewById<android.view.View>(R.id.fabMenuReply).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        // A reply prefixes the subject with Re: and no space, and fills To from the mail's To
        // extra.
        assertEquals("Re:Trip", activity.findViewById<EditText>(R.id.editTextMailSubject).text.toString())
        assertEquals("teacher@school.example", activity.findViewById<TextView>(R.id.editTextToParent).text.toString())
        activity.composer().onOptionsItemSelected(RoboMenuItem(R.id.action_send))
        waitUntil { server.store.list("mails").size() == 1 }
        // The stored reply is expected to carry the same address in both to and sender.
        assertEquals("teacher@school.example", server.store.list("mails")[0].asJsonObject.get("to")?.asString)
        assertEquals("teacher@school.example", server.store.list("mails")[0].asJsonObject.get("sender")?.asString)
    }
}
