/*
 * Drives the curriculum dashboard under Robolectric against one StubServer that the whole class
 * shares. It checks the activity list, the media viewer it opens, the trial banner, the timeline
 * and progress tabs and the grammar writing screen. Before each test, setUp makes RxJava run its
 * io and main-thread work inline, signs in user 12 and builds a fresh CurriculumDashboardActivity.
 * The show and tab helpers place a fragment in category_container and idle the main looper before
 * its view is read. Tests change what the screens load by inserting rows into server.store.
 */
package app.course

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ActivityItem
import app.curriculum.ui.CurriculumFragment
import com.brasaren.language.ui.curriculum.ui.CurriculumDashboardActivity
import com.brasaren.language.ui.viewer.MediaActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.course.CourseTest.Companion.texts
import app.liveclass.LiveClassTest.Companion.idleUntil
import com.brasaren.language.base.SignIn
import app.timeline.TimelineFragment
import android.content.Intent
import android.view.ViewGroup
import com.brasaren.language.ui.curriculum.ui.GrammarWritingActivity
import lang.app.core.feature.dashboard.model.DashboardItem
import com.brasaren.language.R
import com.github.mikephil.charting.charts.PieChart
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.brasaren.language.ui.assessment.AssessmentActivity
import com.google.gson.JsonParser
import stubs.server.StubServer
import java.text.SimpleDateFormat
import java.util.Date

/** The curriculum dashboard's activities, progress and timeline tabs. */
@RunWith(RobolectricTestRunner::class)
class CurriculumTest {

    /**
     * Started once in start and stopped once in stop; nothing in this file clears server.store, so
     * rows a test inserts stay for the tests that run after it in this class.
     */
    companion object {
        lateinit var server: StubServer
        @BeforeClass @JvmStatic fun start() { server = CourseTest.startServer() }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    private lateinit var app: Application
    private lateinit var host: CurriculumDashboardActivity

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // With trampoline as both the io and main-thread scheduler, subscribeOn and observeOn work
        // runs on the calling thread, so loaded data is in place by the time the test idles the
        // looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        CourseTest.resetViewModelFactory()
        // Signing in before buildActivity makes the dashboard's first load run as user 12.
        SignIn.asUser(app, server, 12)
        host = Robolectric.buildActivity(CurriculumDashboardActivity::class.java, CurriculumDashboardActivity.createIntent(app)).setup().get()
    }

    @After
    fun tearDown() {
        // Resets both handlers so the inline schedulers do not carry over into other test classes
        // run in the same JVM.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * commitNow attaches the fragment synchronously, and idling the looper runs the work it posted
     * on creation before its view is returned; requireView throws if the fragment made no view.
     */
    private fun show(fragment: Fragment): View {
        host.supportFragmentManager.beginTransaction().replace(R.id.category_container, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment.requireView()
    }

    /**
     * Selecting a bottom-navigation item lets its listener commit a transaction,
     * executePendingTransactions applies it at once, and the fragment then found in
     * category_container is that tab's.
     */
    private fun tab(id: Int): View {
        host.findViewById<BottomNavigationView>(R.id.categoryBottomNav).selectedItemId = id
        host.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        return host.supportFragmentManager.findFragmentById(R.id.category_container)!!.requireView()
    }

    @Test
    fun activitiesExpandToTheirContentsAndAContentOpensTheViewer() {
        ShadowLooper.idleMainLooper()
        val v = host.supportFragmentManager.findFragmentById(R.id.category_container)!!.requireView()
        val list = v.findViewById<RecyclerView>(R.id.async_expandable_activity_content_list)
        assertEquals(listOf("Prose", "Poetry", "Grammar"), list.texts(R.id.activityName))
        assertEquals("40%", v.findViewById<PieChart>(R.id.curriculumProgressChart).centerText.toString())

        // Tapping the first row, Prose, expands it, so its content rows join the same list; the
        // search below skips activity rows, whose contentName lookup returns null.
        list.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        list.texts(R.id.activityName)
        val lion = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.contentName)?.text == "The kind lion" }
        lion.performClick()
        // nextStartedActivity removes and returns the intent the click queued, so the viewer is
        // built from exactly what the dashboard sent.
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(MediaActivity::class.java.name, opened.component!!.className)
        // These rows for content 501 are inserted after the intent is taken but before the viewer
        // is built, so the viewer's own loads find them.
        server.store.insert("curriculumAssessmentTypes", JsonParser.parseString("""{"contentId":"501","id":"62","type":"MCQ","title":"Choose the answer"}""").asJsonObject)
        server.store.insert("curriculumMedia", JsonParser.parseString("""{"id":"531","contentId":"501","name":"Lion video","type":"video","url":"/files/sample/greetings.mp4"}""").asJsonObject)
        val viewer = Robolectric.buildActivity(MediaActivity::class.java, opened).setup().get()
        val content = viewer.intent.getParcelableExtra<ActivityItem.ActivityContent>("com.brasaren.language:EXTRA_ACTIVITY_CONTENT")!!
        assertEquals("The kind lion" to "501", content.title to content.contentId)
        assertEquals("Prose", viewer.intent.getParcelableExtra<ActivityItem>("com.brasaren.language:EXTRA_ACTIVITY")!!.title)
        // The video player's assessment button lists the content's parts; a part opens the assessment.
        ShadowLooper.idleMainLooper()
        viewer.findViewById<View>(R.id.imgContentAssessment).performClick()
        // Robolectric does not lay out dialogs, so the list is measured and laid out at 1080 by
        // 800 to create its rows before the first is tapped.
        val parts = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().apply { measure(0, 0); layout(0, 0, 1080, 800) }
        parts.getChildAt(0).performClick()
        assertEquals(AssessmentActivity::class.java.name, shadowOf(viewer).nextStartedActivity.component!!.className)

        // The video played to its end, the coins button counts every result: 5 for each of two top scores.
        repeat(2) { server.store.insert("contentResults", JsonParser.parseString("""{"contentId":"501","userId":"Amateur user","type":"a","score":"95"}""").asJsonObject) }
        (viewer.supportFragmentManager.findFragmentById(R.id.container) as com.google.android.exoplayer2.Player.EventListener)
            .onPlayerStateChanged(false, com.google.android.exoplayer2.Player.STATE_ENDED)
        val coins = "Total Coins: 10\nEarned Coins: 10"
        // The coins may not be loaded yet, so each round taps again until the latest toast holds
        // the expected text or idleUntil runs out of rounds; the assertion below then decides.
        idleUntil {
            viewer.findViewById<View>(R.id.imgBtnMediaCoins).performClick()
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == coins
        }
        assertEquals(coins, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun trialBannerStopsAtZeroDaysForAnUnpaidTeacher() {
        // Backdates user 11's userEnrollDate by 40 days (40 × 86,400,000 ms) in yyyy-MM-dd form
        // before that user signs in.
        server.store.get("users", "11").addProperty("userEnrollDate", SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() - 40L * 86_400_000)))
        SignIn.asUser(app, server, 11)
        // A new CurriculumFragment is shown so it loads with user 11's session instead of what the
        // dashboard loaded for user 12.
        val v = show(CurriculumFragment())
        assertEquals("Free Trial: 0 days left", v.findViewById<TextView>(R.id.tv_trial).text.toString())
    }

    @Test
    fun timelineAndProgressTabsListTheStudentsEntries() {
        val timeline = tab(R.id.category_bottom_nav_timeline).findViewById<RecyclerView>(R.id.commonList)
        assertEquals(listOf("Watched The kind lion", "Finished Rain song"), timeline.texts(R.id.timelineTitle))
        val progress = tab(R.id.category_bottom_nav_progress).findViewById<RecyclerView>(R.id.commonList)
        assertEquals(listOf("Prose", "Poetry"), progress.texts(android.R.id.text1))
    }

    @Test
    fun timelineOfAnUnknownStudentShowsTheEmptyMessage() {
        val v = show(TimelineFragment.newInstance("999"))
        assertEquals(host.getString(R.string.msg_empty_timeline), v.findViewById<TextView>(R.id.commonMessage).text.toString())
    }

    /**
     * Walks the tree depth first and returns, in child order, every TextView whose id matches;
     * other leaves add nothing, so any ViewGroup can be read, not only a RecyclerView.
     */
    private fun textsOf(v: View, id: Int): List<TextView> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { textsOf(v.getChildAt(it), id) }
        else listOfNotNull((v as? TextView)?.takeIf { it.id == id })

    @Test
    fun grammarWritingListsTheLevelsAndOpensAContent() {
        val intent = Intent(app, GrammarWritingActivity::class.java).putExtra("dashboardActivity", DashboardItem("2", "Writing"))
        val screen = Robolectric.buildActivity(GrammarWritingActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val v = screen.supportFragmentManager.findFragmentById(R.id.common_container)!!.requireView()
        assertEquals("WRITING", v.findViewById<TextView>(R.id.grammarWritingHeader).text.toString())
        val list = v.findViewById<View>(R.id.expanding_grammar_writing_list)
        assertEquals(listOf("Level 1", "Level 2"), textsOf(list, R.id.grammarWritingLevel).map { it.text.toString() })
        val contents = textsOf(list, R.id.grammarWritingContentName)
        assertEquals(listOf("Nouns", "Verbs", "Tenses"), contents.map { it.text.toString() })
        // contents[1] is Verbs, the second name above, and the intent it starts carries content id
        // 602.
        contents[1].performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(MediaActivity::class.java.name, opened.component!!.className)
        assertEquals("602", opened.getParcelableExtra<ActivityItem.ActivityContent>("com.brasaren.language:EXTRA_ACTIVITY_CONTENT")!!.contentId)
    }
}
