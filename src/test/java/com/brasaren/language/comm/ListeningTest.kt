/*
 * Exercises the listening flow of ModuleActionActivity. openListening seeds two videos for
 * activity 5 in module 7 and one assessment type on the first clip, then launches the activity and
 * waits for the ListeningFragment's player. The tests call the player callbacks by hand instead of
 * playing media: a track change for the first clip, and STATE_ENDED at the end of each clip. The
 * first test follows each video's status through WorkManager and the final submit; the second
 * turns the network off before the last clip ends.
 */
package com.brasaren.language.comm

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.communication.activitylevel.ListeningFragment
import app.model.LevelModel
import app.common.navigation.ActivityLauncher
import com.brasaren.common.model.ActivityItem
import com.brasaren.language.R
import com.brasaren.language.ui.communication.ModuleActionActivity
import com.brasaren.language.ui.communication.assessment.AssessmentCommunicationActivity
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The listening activity's videos, status per video, the final submit and the assessment. */
@RunWith(RobolectricTestRunner::class)
class ListeningTest : CommTestSupport() {

    /** What ModuleFragment's "Listening" row of module 7 starts. */
    private fun openListening(): Pair<ModuleActionActivity, ListeningFragment> {
        // Each clip's URL points into the server's /media path under its own id.
        for ((id, text) in listOf("41" to "First clip", "42" to "Second clip"))
            server.store.insert("listeningVideos", row("activityId" to "5", "moduleId" to "7", "id" to id, "url" to server.url() + "/media/$id.mp4", "description" to text))
        // Only clip 41 has an assessment type, so "Quiz" loads for the first clip.
        server.store.insert("contentAssessmentTypes", row("contentId" to "41", "name" to "Quiz", "id" to 1))
        val item = ActivityItem("5", "3", "Listening", "Listen well", null, true)
        // The same item is both the current activity and the only entry of the activity list, and
        // the module is level 7's module 7, unlocked.
        val intent = ActivityLauncher.createIntent(context, ModuleActionActivity::class.java,
            "com.brasaren.language:EXTRA_LEVEL_MODULE" to LevelModel.LevelModule(id = 7, levelId = "7", group = "1", moduleNumber = 1, isLocked = false),
            "com.brasaren.language:EXTRA_LEVEL_ACTIVITY" to item,
            "com.brasaren.language:EXTRA_LEVEL_ACTIVITIES" to arrayListOf(item),
            "com.brasaren.language:EXTRA_LEVEL_ASSESSMENTPERCENTAGE" to "60")
        val activity = Robolectric.buildActivity(ModuleActionActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.common_container) as ListeningFragment
        // The player exists only once the fragment has loaded its contents, so its presence marks
        // the flow as ready.
        waitUntil { fragment.player != null }
        return activity to fragment
    }

    /**
     * Reads lblActivityDetail inside the given container of the fragment's view.
     */
    private fun ListeningFragment.detail(container: Int) =
        requireView().findViewById<View>(container).findViewById<TextView>(R.id.lblActivityDetail).text.toString()

    @Test
    fun playsTheModulesVideosReportsEachAndSubmitsTheLastThenOpensTheAssessment() {
        val (activity, fragment) = openListening()
        assertEquals(listOf("First clip", "Second clip"), fragment.contents.map { it.description })
        // What the player reports as each video starts and ends.
        fragment.onTracksChanged(TrackGroupArray.EMPTY, TrackSelectionArray())
        waitUntil { fragment.assessmentTypes.map { it.name } == listOf("Quiz") }
        // The current card shows the activity's title over the current clip, and the next card
        // shows "Listen" over the following clip.
        assertEquals("Listen well\nFirst clip", fragment.detail(R.id.activityDetailContainer))
        assertEquals("Listen\nSecond clip", fragment.detail(R.id.nextActivityLayout))
        // The end of the first clip moves the current card on to the second clip.
        fragment.onPlayerStateChanged(true, Player.STATE_ENDED)
        assertEquals("Listen well\nSecond clip", fragment.detail(R.id.activityDetailContainer))
        // A video that is not the last has its status queued as unique work named "work_5", still
        // enqueued; the empty activityStatus table shows nothing has been posted yet.
        val queued = WorkManager.getInstance(context).getWorkInfosForUniqueWork("work_5").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, queued.state)
        assertEquals(0, server.store.list("activityStatus").size())

        // The end of the last clip posts its status directly and then opens the level's
        // assessment.
        fragment.onPlayerStateChanged(true, Player.STATE_ENDED)
        var started: Intent? = null
        // The start comes after a network answer, so the lambda keeps polling until
        // nextStartedActivity returns an intent.
        waitUntil { started = shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(AssessmentCommunicationActivity::class.java.name, started!!.component?.className)
        assertEquals("7", started!!.getStringExtra("com.brasaren.language:EXTRA_ASSESSMENT_LEVEL"))
        assertTrue(activity.isFinishing)
        val posted = server.store.list("activityStatus").single().asJsonObject
        // The posted status belongs to the second clip, 42, with completion "c".
        assertEquals(42, posted.get("contentId").asInt)
        assertEquals("c", posted.get("completion").asString)
    }

    @Test
    fun lastVideoOfflineShowsNoInternetAndStays() {
        val (activity, fragment) = openListening()
        fragment.onPlayerStateChanged(true, Player.STATE_ENDED)
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the app sees no connection when the last clip ends.
        shadowOf(cm).setActiveNetworkInfo(null)
        fragment.onPlayerStateChanged(true, Player.STATE_ENDED)
        // Offline, the last clip shows the no-internet toast, the activity stays open and nothing
        // is posted.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.err_no_internet)))
        assertFalse(activity.isFinishing)
        assertEquals(0, server.store.list("activityStatus").size())
    }
}
