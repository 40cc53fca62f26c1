/*
 * Drives the communication dashboard: its activity list, a level list that unlocks modules from
 * progress, a module screen with its activity tiles and test button, and a level assessment that
 * is either scored or, when the server is stopped, left open. Tests seed the test server's store
 * with rows and build activities with Robolectric. They wait for asynchronous loads with waitUntil
 * and lay out each RecyclerView before reading its children. submitLevelAssessment carries one
 * assessment through start, timer, answer and confirm, with a hook that runs before the confirm.
 */
package com.brasaren.language.comm

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.communication.activitylevel.ActivityLevelListFragment
import app.model.LevelModel
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.brasaren.language.R
import com.brasaren.language.ui.communication.CommunicationDashboardActivity
import com.brasaren.language.ui.communication.ModuleFragment
import com.brasaren.language.ui.communication.assessment.AssessmentCommunicationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityFlowTest : CommTestSupport() {

    /**
     * Unless standIns is true, replaces the plan catalog with one open plan, Speak, and one locked
     * plan, Debate, priced 99. With standIns true the catalog is left as the server already holds
     * it, and listsTheStandInsOwnActivities expects that to list four entries.
     */
    private fun open(standIns: Boolean = false): CommunicationDashboardActivity {
        if (!standIns) {
            server.store.table("planCatalog").clear()
            server.store.insert("planCatalog", row("id" to "3", "name" to "Speak", "title" to "Speak well", "detail" to "Daily talk"))
            // The locked plan has an empty title and detail. The list is expected to show its
            // lockedTitle and a monthly price built from price, as in ₹99/Month.
            server.store.insert("planCatalog", row("id" to "4", "name" to "Debate", "title" to "", "detail" to "",
                "isLocked" to true, "lockedTitle" to "Debate club", "price" to "99"))
        }
        val intent = Intent(context, CommunicationDashboardActivity::class.java).putExtra("com.brasaren.language:EXTRA_DASHBOARD_ID", "5")
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test reads them.
        return Robolectric.buildActivity(CommunicationDashboardActivity::class.java, intent).setup().get()
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 so that it binds rows. Before a
     * layout pass, getChildAt has nothing to return.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Every module is stored locked, with levelId equal to its own id. Which modules show as
     * unlocked depends on the progress rows.
     */
    private fun module(id: Int, number: Int) = row("id" to id, "levelId" to "$id", "moduleNumber" to number, "isLocked" to true)

    @Test
    fun listsTheDashboardsActivitiesWithPricesOnLockedOnes() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.commonHorizontalList)
        // The adapter fills after an asynchronous load, so the test waits for the count instead of
        // reading it at once.
        waitUntil { list.adapter?.itemCount == 2 }
        list.laidOut()
        assertEquals("Speak", list.getChildAt(0).findViewById<TextView>(R.id.lblCommActivityName).text.toString())
        assertEquals("Debate club", list.getChildAt(1).findViewById<TextView>(R.id.lblCommActivityTitle).text.toString())
        assertTrue(list.getChildAt(1).findViewById<TextView>(R.id.lblCommActivityDetail).text.contains("₹99/Month"))
    }

    @Test
    fun listsTheStandInsOwnActivities() {
        val list = open(standIns = true).findViewById<RecyclerView>(R.id.commonHorizontalList)
        waitUntil { list.adapter?.itemCount == 4 }
        list.laidOut()
        assertEquals("Every level and module for 3 months", list.getChildAt(0).findViewById<TextView>(R.id.lblCommActivityDetail).text.toString())
    }

    @Test
    fun levelsUnlockModulesFromProgress() {
        server.store.insert("commLevels", row("activityId" to "3", "title" to "1", "modules" to listOf(module(7, 1), module(8, 2), module(9, 3))))
        // Progress records module 1 of level 7 as complete. The screen is expected to open that
        // module and the next one, keep the third locked, and format the completion date as day,
        // short month and two-digit year.
        server.store.insert("commProgress", row("userId" to "11", "activityId" to "3", "levelId" to "7", "moduleId" to "1", "complete" to true,
            "completionPercentage" to 50, "assessmentScore" to 40, "completionDate" to "2026-01-05 10:00:00"))
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.commonHorizontalList)
        waitUntil { list.adapter?.itemCount == 2 }
        // Clicking the first plan, Speak with id 3, opens its level list in a fragment.
        // executePendingTransactions commits that fragment before the lookup.
        list.laidOut().getChildAt(0).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val levels = activity.findViewById<RecyclerView>(R.id.communicationActivityLevelList)
        waitUntil { (levels.adapter as ActivityLevelListFragment.LevelAdapter).levels.isNotEmpty() }
        val modules = (levels.adapter as ActivityLevelListFragment.LevelAdapter).levels[0].modules
        assertEquals(listOf(false, false, true), modules.map { it.isLocked })
        assertEquals("05 Jan '26", modules[0].startDate)
        // the level's row shows its module cards; the first opens the module with its activities
        val cards = levels.laidOut().getChildAt(0).findViewById<RecyclerView>(R.id.levelModuleList).laidOut()
        // All three module cards are expected, whether locked or not.
        assertEquals(3, cards.childCount)
        // The module's activities are seeded only now, after the level list has loaded; they are
        // fetched when the card is clicked.
        server.store.insert("commModuleActivities", row("id" to "1", "name" to "Listening"))
        cards.getChildAt(0).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val tiles = activity.findViewById<RecyclerView>(R.id.moduleActivityList)
        waitUntil { tiles.adapter?.itemCount == 1 }
        assertEquals("Listening", tiles.laidOut().getChildAt(0).findViewById<TextView>(R.id.menuName).text.toString())
    }

    @Test
    fun moduleShowsProgressAndOpensItsAssessment() {
        server.store.insert("commModuleActivities", row("id" to "1", "name" to "Listening"))
        server.store.insert("commModuleActivities", row("id" to "2", "name" to "Speaking"))
        server.store.insert("commProgress", row("userId" to "11", "levelId" to "7", "complete" to true, "completionPercentage" to 50,
            "assessmentScore" to 10, "activityDtls" to listOf(mapOf("name" to "Speaking", "value" to "20"))))
        val activity = open()
        // Selecting an unlocked module of plan 3 directly skips the level list.
        activity.onModuleSelected("3", LevelModel.LevelModule(id = 7, levelId = "7", moduleNumber = 1, isLocked = false))
        activity.supportFragmentManager.executePendingTransactions()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.common_container) as ModuleFragment
        // Waits both for the two tiles and for the progress row's Speaking entry to land, by name,
        // on the second tile as the value 20.
        waitUntil { fragment.getAdapter().activities.size == 2 && fragment.getAdapter().activities[1].progress == "20" }
        assertEquals("50% \nCompleted", activity.findViewById<TextView>(R.id.moduleCompletion).text.toString())
        activity.findViewById<View>(R.id.takeTest).performClick()
        // The test button is expected to start the communication assessment with the module's
        // level id 7 as its extra.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AssessmentCommunicationActivity::class.java.name, started.component?.className)
        assertEquals("7", started.getStringExtra("com.brasaren.language:EXTRA_ASSESSMENT_LEVEL"))
    }

    /** Level 7's assessment (options A and B), started, with A chosen and the submit confirmed after [beforeConfirm]. */
    private fun submitLevelAssessment(beforeConfirm: () -> Unit = {}): AssessmentCommunicationActivity {
        // Options A and B get ids 11 and 12. The helper always picks the first option, A.
        val options = listOf(mapOf("id" to "11", "name" to "A"), mapOf("id" to "12", "name" to "B"))
        server.store.insert("levelAssessments", row("level" to "7", "assessmentId" to "70",
            "questions" to listOf(mapOf("id" to "1", "question" to "Q1", "options" to options))))
        val activity = Robolectric.buildActivity(AssessmentCommunicationActivity::class.java,
            AssessmentCommunicationActivity.createIntent(context, "7")).setup().get()
        // The start view appears only after the assessment loads, so the test waits for it.
        waitUntil { activity.findViewById<View?>(R.id.levelAssessmentStart) != null }
        activity.findViewById<View>(R.id.levelAssessmentStart).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        // Advances the main looper's clock so the started timer has ticked. The next line pins the
        // time shown.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("00:01", activity.findViewById<TextView>(R.id.assessmentTimer).text.toString())
        // findGroup finds the first RadioGroup under the container. The !! makes the test fail at
        // once if the question rendered none.
        val group = activity.findViewById<View>(R.id.assessment_container).let { findGroup(it)!! }
        (group.getChildAt(0) as RadioButton).isChecked = true
        activity.findViewById<View>(R.id.assessmentSubmit).performClick()
        // Runs after the confirm dialog opens and before its positive button is pressed, so a test
        // can change the server first.
        beforeConfirm()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        return activity
    }

    @Test
    fun levelAssessmentScoresTheChosenOption() {
        val activity = submitLevelAssessment()
        waitUntil { server.store.list("levelAssessmentResults").size() == 1 }
        val sheet = server.store.list("levelAssessmentResults")[0].asJsonObject
        // The row itself is the failure message. Marks 10 and assessment id 70 are expected as
        // numbers, although the seeded id was the string 70.
        assertEquals(sheet.toString(), 10, sheet.get("marks")?.asInt)
        assertEquals(sheet.toString(), 70, sheet.get("assessment_id")?.asInt)
        // The activity is expected to finish after the result is stored, with the confirm dialog
        // no longer showing.
        waitUntil { activity.isFinishing }
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
    }

    /** A submission that fails to reach the server ends its progress and leaves the answers open to be sent again. */
    @Test
    fun levelAssessmentNotSentStaysOpen() {
        // Stopping the server before the confirm makes the submission fail to arrive.
        val activity = submitLevelAssessment { server.stop() }
        // Waits for the progress bar to leave the visible state, which marks the end of the failed
        // send, then checks that the activity did not finish.
        waitUntil { activity.findViewById<View>(R.id.assessmentProgressBar).visibility != View.VISIBLE }
        assertEquals(false, activity.isFinishing)
    }

    /**
     * Depth-first search that returns the first RadioGroup found, or null when the tree has none.
     */
    private fun findGroup(view: View): RadioGroup? = when (view) {
        is RadioGroup -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findGroup(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
