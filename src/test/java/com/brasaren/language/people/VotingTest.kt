/*
 * Covers student voting as reached from the dashboard: choosing a classmate and voting for a
 * teacher on a template. Each test signs in as student 12 and adds classmate 14 in the same
 * institute and class. The dashboard test calls onMenuSelected directly with a menu title and the
 * name of any teacher already voted for. The other tests drive the voting activities and read the
 * StubServer's friendVotes and votes collections, along with the toast each screen shows.
 */
package com.brasaren.language.people

import com.brasaren.language.base.SignIn
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.dashboard2.DashboardMenu
import com.brasaren.language.ui.dashboard.DashboardActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.brasaren.language.R
import com.brasaren.language.ui.voting.ChooseMyFriendActivity
import com.brasaren.language.ui.voting.teacher.VoteTeacherActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Voting, as the dashboard's "choose" and "Teacher" tiles open it, signed in as student 12. */
@RunWith(RobolectricTestRunner::class)
class VotingTest : PeopleTestSupport() {

    @Before
    fun signInAsStudent() {
        SignIn.asUser(RuntimeEnvironment.getApplication(), server, 12)
        // Student 14 is active, in institute 1 and in class 5, so the friend list offers exactly
        // this one classmate.
        server.store.insert("users", JsonObject().apply {
            addProperty("id", "14"); addProperty("role", "S1"); addProperty("institutionUserName", "Kim Classmate")
            addProperty("institutionId", "1"); addProperty("class", "5"); addProperty("institutionUserStatus", "A")
        })
    }

    @Test
    fun dashboardTilesOpenVotingUntilTheStudentHasVoted() {
        // The factory singleton is cleared so the dashboard's view models are built for this
        // test's application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains activities started during dashboard setup, so the next read returns only what the
        // menu selection starts.
        while (app.nextStartedActivity != null) { }
        // An empty second argument means no teacher vote yet, so the teacher tile opens
        // VoteTeacherActivity.
        dashboard.onMenuSelected(DashboardMenu(title = "Vote your Teacher"), "")
        assertEquals(VoteTeacherActivity::class.java.name, app.nextStartedActivity.component!!.className)
        dashboard.onMenuSelected(DashboardMenu(title = "choose my friend"), "")
        assertEquals(ChooseMyFriendActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // With a teacher name given, no activity starts and a toast names the teacher already
        // voted for.
        dashboard.onMenuSelected(DashboardMenu(title = "Vote your Teacher"), "Tara Teacher")
        assertEquals(null, app.nextStartedActivity)
        assertEquals("You have already voted for Tara Teacher", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun studentVotesForAClassmate() {
        val activity = Robolectric.buildActivity(ChooseMyFriendActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.btnChooseFriendNext).performClick()
        // The list view is looked up as nullable because it appears only after Next has been
        // pressed.
        waitUntil { (activity.findViewById<RecyclerView?>(R.id.commonList)?.adapter?.itemCount ?: 0) > 0 }
        val list = activity.findViewById<RecyclerView>(R.id.commonList)
        assertEquals(listOf("Kim Classmate"), rowTexts(list, R.id.lblStudentName))
        // Tapping the classmate's card opens a confirmation, and the positive button casts the
        // vote.
        row(list, 0).findViewById<android.view.View>(R.id.cv_studentList).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        // The vote stores the voter as userId 12 and the chosen classmate as friendId 14.
        assertEquals("14", server.store.first("friendVotes", "userId", "12").get("friendId").asString)
        assertEquals("You voted for Kim Classmate", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun studentVotesForATeacherOnATemplate() {
        val activity = Robolectric.buildActivity(VoteTeacherActivity::class.java).setup().get()
        // Two templates are listed, and row 1 is the one chosen.
        waitUntil { (activity.findViewById<RecyclerView>(R.id.commonList).adapter?.itemCount ?: 0) == 2 }
        row(activity.findViewById(R.id.commonList), 1).performClick()
        // The vote form appears only after a template is chosen, so the test waits for its button.
        waitUntil { activity.findViewById<android.view.View?>(R.id.btnVoteTeacher) != null }
        activity.findViewById<EditText>(R.id.inputTeacherFirstName).setText("Tara")
        activity.findViewById<EditText>(R.id.inputTeacherLastName).setText("Teacher")
        activity.findViewById<EditText>(R.id.inputGratitudeNote).setText("Thank you for the stories")
        activity.findViewById<android.view.View>(R.id.btnVoteTeacher).performClick()
        waitUntil { activity.isFinishing }
        val vote = server.store.first("votes", "userId", "12")
        assertEquals("Tara Teacher", vote.get("teacherName").asString)
        // Choosing row 1 records template 72 on the vote.
        assertEquals("72", vote.get("templateId").asString)
        assertEquals("You voted for Tara Teacher", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun teacherVoteNeedsTheTeachersNameAndAStudentVotesOnce() {
        // A vote already stored for student 12 makes the server refuse a second one.
        server.store.insert("votes", JsonObject().apply { addProperty("userId", "12"); addProperty("teacherName", "Tara Teacher") })
        val activity = Robolectric.buildActivity(VoteTeacherActivity::class.java).setup().get()
        waitUntil { (activity.findViewById<RecyclerView>(R.id.commonList).adapter?.itemCount ?: 0) > 0 }
        row(activity.findViewById(R.id.commonList), 0).performClick()
        waitUntil { activity.findViewById<android.view.View?>(R.id.btnVoteTeacher) != null }
        activity.findViewById<EditText>(R.id.inputGratitudeNote).setText("Thanks")
        activity.findViewById<android.view.View>(R.id.btnVoteTeacher).performClick()
        // With the first name empty, the form refuses to send and marks the field Required.
        assertEquals("Required", activity.findViewById<EditText>(R.id.inputTeacherFirstName).error.toString())
        activity.findViewById<EditText>(R.id.inputTeacherFirstName).setText("Tara")
        activity.findViewById<android.view.View>(R.id.btnVoteTeacher).performClick()
        // Once the name is filled the request is sent, and the refusal comes back as this toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "You have already voted" }
        assertTrue(!activity.isFinishing)
        // The store still holds only the single vote inserted at the start.
        assertEquals(1, server.store.where("votes", "userId", "12").size())
    }
}
