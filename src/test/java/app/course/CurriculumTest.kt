package app.course

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.curriculum.data.ActivityItem
import app.curriculum.ui.CurriculumFragment
import app.course.CourseTest.Companion.texts
import app.session.SessionUtils
import app.timeline.TimelineFragment
import com.brasaren.language.R
import com.github.mikephil.charting.charts.PieChart
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import lang.app.core.feature.progress.ProgressFragment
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
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The curriculum's activities, progress and timeline tabs (issue 9). Their host, CurriculumDashboardActivity,
 * waits for the content viewer (MediaActivity); until then a plain host stands in, as the tabs need only
 * the content-selected callback.
 */
@RunWith(RobolectricTestRunner::class)
class CurriculumTest {
    class Host : AppCompatActivity(), CurriculumFragment.OnActivityContentSelectedListener {
        var picked: String? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_category_dashboard)
        }
        override fun onContentSelected(activity: ActivityItem, content: ActivityItem.ActivityContent) { picked = content.title }
    }

    companion object {
        lateinit var server: StubServer
        @BeforeClass @JvmStatic fun start() { server = CourseTest.startServer() }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    private lateinit var app: Application
    private lateinit var host: Host

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        CourseTest.resetViewModelFactory()
        SessionUtils.put(app, SessionUtils.KEY_USER_ID, 12)
        SessionUtils.put(app, SessionUtils.KEY_USER_ROLE, "S1")
        SessionUtils.put(app, SessionUtils.KEY_CLASS, "5")
        host = Robolectric.buildActivity(Host::class.java).setup().get()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun show(fragment: Fragment): View {
        host.supportFragmentManager.beginTransaction().replace(R.id.category_container, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment.requireView()
    }

    @Test
    fun activitiesExpandToTheirContentsAndProgressShows() {
        val v = show(CurriculumFragment())
        val list = v.findViewById<RecyclerView>(R.id.async_expandable_activity_content_list)
        assertEquals(listOf("Prose", "Poetry", "Grammar"), list.texts(R.id.activityName))
        assertEquals("40%", v.findViewById<PieChart>(R.id.curriculumProgressChart).centerText.toString())

        list.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        list.texts(R.id.activityName)
        val lion = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.contentName)?.text == "The kind lion" }
        lion.performClick()
        assertEquals("The kind lion", host.picked)
    }

    @Test
    fun trialBannerStopsAtZeroDaysForAnUnpaidTeacher() {
        SessionUtils.put(app, SessionUtils.KEY_USER_ROLE, "TA")
        SessionUtils.put(app, SessionUtils.KEY_TRIAL_START, SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() - 40L * 86_400_000)))
        val v = show(CurriculumFragment())
        assertEquals("Free Trial: 0 days left", v.findViewById<TextView>(R.id.tv_trial).text.toString())
    }

    @Test
    fun timelineAndProgressTabsListTheStudentsEntries() {
        val tab = TimelineFragment.newInstance("12")
        val timeline = show(tab).findViewById<RecyclerView>(R.id.commonList)
        assertEquals(tab.mViewModel.timeline.value.toString(), listOf("Watched The kind lion", "Finished Rain song"), timeline.texts(R.id.timelineTitle))
        val progress = show(ProgressFragment.newInstance("12")).findViewById<RecyclerView>(R.id.commonList)
        assertEquals(listOf("Prose", "Poetry"), progress.texts(android.R.id.text1))
    }

    @Test
    fun timelineOfAnUnknownStudentShowsTheEmptyMessage() {
        val v = show(TimelineFragment.newInstance("999"))
        assertEquals(host.getString(R.string.msg_empty_timeline), v.findViewById<TextView>(R.id.commonMessage).text.toString())
    }
}
