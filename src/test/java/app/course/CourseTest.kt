/*
 * Exercises the course screens hosted by CourseActivity against a stub server started once per
 * class, so inserted and deleted rows stay that way for later tests. Each test gets a freshly
 * built activity with synchronous Rx schedulers, a reset ViewModel factory and a teacher session.
 * It then navigates by clicks or direct activity calls, lets shown() settle the fragment
 * transaction and reads rows through the texts extension. Assertions check both the views and the
 * server's store, so a request that never reaches the server fails even if the screen looks right.
 * CurriculumTest reuses the companion's startServer, resetViewModelFactory and texts.
 */
package app.course

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.auth.AssignListFragment
import app.auth.CourseContentFragment
import app.auth.CourseListFragment
import app.auth.UpdateContentFragment
import app.course.api.model.MaterialContent
import com.brasaren.language.base.SignIn
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.checkItem
import com.afollestad.materialdialogs.list.checkItems
import org.robolectric.fakes.RoboMenuItem
import com.brasaren.language.R
import com.brasaren.language.ui.mycourse.CourseActivity
import com.brasaren.language.ui.mycourse.CreateCourseFragment
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.google.gson.JsonParser
import stubs.server.StubServer

/** A teacher's courses: list, create, contents, assign, assigned-to list, content update and delete. */
@RunWith(RobolectricTestRunner::class)
class CourseTest {
    companion object {
        lateinit var server: StubServer

        /** Starts the stand-in on the app's port, waiting while another run holds it. */
        fun startServer(): StubServer {
            // 0..120 is inclusive, allowing up to 121 attempts one second apart; unlike the Java
            // helper, the BindException is swallowed, and after the last attempt an
            // IllegalStateException naming the port is thrown.
            for (i in 0..120) {
                try { return StubServer().start(StubServer.DEFAULT_PORT) } catch (e: java.net.BindException) { Thread.sleep(1000) }
            }
            throw IllegalStateException("port ${StubServer.DEFAULT_PORT} busy")
        }

        @BeforeClass @JvmStatic fun start() { server = startServer() }
        @AfterClass @JvmStatic fun stop() = server.stop()

        /** Signs in as the seeded teacher (user 11 of institute 1). */
        fun signInTeacher(app: Application) {
            SignIn.asUser(app, server, 11)
        }

        /** ViewModelProviders keeps the first test's Application in a static factory; each test has its own. */
        fun resetViewModelFactory() {
            // Setting the static field to null makes the next factory request create one for the
            // current test's Application instead of reusing the first test's.
            androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
                .apply { isAccessible = true }.set(null, null)
        }

        /**
         * Returns, in child order, the text of view id in each visible row after a fixed layout.
         * Rows lacking that view are skipped, and rows below the 1920-pixel height are never
         * created, so they are not returned.
         */
        fun RecyclerView.texts(id: Int): List<String> {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView?>(id)?.text?.toString() }
        }
    }

    private lateinit var app: Application
    private lateinit var activity: CourseActivity

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // The Rx hooks, factory reset and sign-in must all precede building the activity, because
        // building it runs its first loads and ViewModel lookups.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        resetViewModelFactory()
        signInTeacher(app)
        activity = Robolectric.buildActivity(CourseActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Idles first because fragment changes started by a click may be committed asynchronously; the
     * !! fails the test if the container holds no fragment.
     */
    private fun shown(): Fragment {
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentById(R.id.common_container)!!
    }

    private fun openCourseList(): CourseListFragment {
        activity.findViewById<View>(R.id.txtAllCourses).performClick()
        return shown() as CourseListFragment
    }

    @Test
    fun allCoursesListsTheTeachersCourses() {
        val list = openCourseList()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recyclerCourseList).texts(R.id.txtCourseName)
        // rows is passed as the failure message so a failing run prints what the list actually
        // showed.
        assertTrue(rows.toString(), rows.contains("English basics"))
    }

    @Test
    fun deleteCourseReloadsTheTeachersOtherCourses() {
        // Inserts its own course so the deletion does not remove a course other tests rely on.
        server.store.insert("courses", JsonParser.parseString("""{"id":"323","course_title":"Idioms","teacher_id":11,"institution_id":1,"subject_id":301,"topic_id":311}""").asJsonObject)
        val list = openCourseList().requireView().findViewById<RecyclerView>(R.id.recyclerCourseList)
        val rows = list.texts(R.id.txtCourseName)
        // indexOf gives the child position because texts reads children in order; if "Idioms" were
        // absent, it would be -1 and getChildAt would return null.
        list.getChildAt(rows.indexOf("Idioms")).findViewById<View>(R.id.tvDelete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // rows - "Idioms" drops only that entry; for example, [English basics, Idioms] becomes
        // [English basics]. The reloaded list must therefore hold exactly the other courses in the
        // same order.
        assertEquals(rows - "Idioms", list.texts(R.id.txtCourseName))
    }

    @Test
    fun createCourseSendsSubjectTopicAndCourse() {
        openCourseList().requireView().findViewById<View>(R.id.commonHorizontalFab).performClick()
        val create = shown() as CreateCourseFragment
        val v = create.requireView()
        // Pressing create with an empty title must set err_empty_course_title on the field.
        v.findViewById<View>(R.id.btnCreateCourse).performClick()
        assertEquals(activity.getString(R.string.err_empty_course_title), v.findViewById<EditText>(R.id.txtCourseTitle).error.toString())

        v.findViewById<EditText>(R.id.txtCourseTitle).setText("Story time")
        v.findViewById<EditText>(R.id.txtCourseSubject).setText("Reading")
        v.findViewById<EditText>(R.id.txtCourseTopic).setText("Fables")
        v.findViewById<View>(R.id.btnCreateCourse).performClick()
        // The course is looked up by title, and its topic_id then leads to the topics row, proving
        // the typed topic was created and linked to the course.
        val course = server.store.first("courses", "course_title", "Story time")
        val topic = server.store.get("topics", course.get("topic_id").asString)
        assertEquals("Fables", topic.get("topic_name").asString)
        // After saving, the screen must return to the course list.
        assertTrue(shown() is CourseListFragment)
    }

    @Test
    fun courseContentsThenAssignToGroupAndSeeWhoHasIt() {
        // The arguments are the course id and topic id, matching course_id and topic_id in the
        // rows deleteContentRemovesItAndReloadsTheList inserts.
        activity.OpenCourseContent(321L, 311L)
        val contents = shown() as CourseContentFragment
        val list = contents.requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
        assertEquals(listOf("Nouns explained"), list.texts(R.id.txtCourseContentName))

        // Calls the menu handler directly with a fake item, so no toolbar menu has to be inflated.
        contents.onOptionsItemSelected(RoboMenuItem(R.id.action_assign))
        val type = ShadowDialog.getLatestDialog() as MaterialDialog
        // Item 0 of the first dialog leads to a multi-choice group dialog, where checkItems
        // selects the first group.
        type.checkItem(0)
        type.getActionButton(WhichButton.POSITIVE).performClick()
        val groups = ShadowDialog.getLatestDialog() as MaterialDialog
        groups.checkItems(intArrayOf(0))
        groups.getActionButton(WhichButton.POSITIVE).performClick()
        // The store row for course 321 must carry the chosen group's id, "21", as target.
        assertEquals("21", server.store.first("courseAssignments", "course_id", "321").get("target").asString)

        // With "g", the assigned-to list must show each assignee's name and a "Group: " label.
        activity.onAssignmentClick(321L, "g")
        val assigned = shown() as AssignListFragment
        val rows = assigned.requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
        assertEquals(listOf("Sam Student"), rows.texts(R.id.txtAssignName))
        assertEquals(listOf("Group: Class 5 A"), rows.texts(R.id.txtStudentSize))
    }

    @Test
    fun assignToAStudentListsTheInstitutesStudents() {
        activity.OpenCourseContent(321L, 311L)
        val contents = shown() as CourseContentFragment
        contents.onOptionsItemSelected(RoboMenuItem(R.id.action_assign))
        (ShadowDialog.getLatestDialog() as MaterialDialog).run { checkItem(1); getActionButton(WhichButton.POSITIVE).performClick() }
        assertEquals(listOf("Sam Student"), contents.courseMap.keys.toList())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun assignListErrorClearsTheSpinner() {
        // For course 999 the test expects the error path: the loading flag cleared and no outcome
        // posted.
        activity.onAssignmentClick(999L, "s")
        val assigned = shown() as AssignListFragment
        assertFalse(assigned.mViewModel.loading.value!!)
        assertNull(assigned.mViewModel.assignListOutcome.value)
    }

    @Test
    fun updateContentRenamesAndKeepsTheAttachment() {
        // Built by hand so the screen opens with known fields, including a file path and file name
        // kept separately.
        activity.OpenUpdateContent(MaterialContent().apply {
            contentId = 331L; courseId = 321L; topicId = 311L; contentName = "Nouns explained"
            contentFiletype = "pdf"; contentFilepath = "/files/sample/"; contentFilename = "nouns.pdf"
        })
        // Runs the transaction at once so the fragment and its prefilled fields exist before they
        // are read.
        activity.supportFragmentManager.executePendingTransactions()
        val update = activity.supportFragmentManager.findFragmentById(R.id.common_container) as UpdateContentFragment
        val v = update.requireView()
        assertEquals("Nouns explained", v.findViewById<EditText>(R.id.txtContentName).text.toString())
        v.findViewById<EditText>(R.id.txtContentName).setText("Nouns, revised")
        v.findViewById<View>(R.id.btnCreateContent).performClick()
        val saved = server.store.get("courseContents", "331")
        assertEquals("Nouns, revised", saved.get("content_name").asString)
        // The stored path is the two fields joined, "/files/sample/" plus "nouns.pdf", so renaming
        // must not drop the attachment.
        assertEquals("/files/sample/nouns.pdf", saved.get("content_filepath").asString)
        // The toast and the removal of UpdateContentFragment follow the save, so pending
        // transactions are flushed before both are checked.
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals("Content Updated Successfully", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.supportFragmentManager.findFragmentById(R.id.common_container) is UpdateContentFragment)
    }

    @Test
    fun deleteContentRemovesItAndReloadsTheList() {
        // A separate course and content are inserted so deleting content 332 leaves course 321's
        // content for the other tests.
        server.store.insert("courses", JsonParser.parseString("""{"id":"322","course_title":"Verbs","teacher_id":11,"institution_id":1,"subject_id":301,"topic_id":311}""").asJsonObject)
        server.store.insert("courseContents", JsonParser.parseString("""{"id":"332","course_id":322,"topic_id":311,"teacher_id":11,"content_name":"Verbs explained","content_filetype":"pdf","content_filepath":"/files/sample/","content_filename":"verbs.pdf"}""").asJsonObject)
        activity.OpenCourseContent(322L, 311L)
        val list = shown().requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
        assertEquals(listOf("Verbs explained"), list.texts(R.id.txtCourseContentName))

        list.getChildAt(0).findViewById<View>(R.id.tvDelete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The server row must be gone, the toast shown, and the reloaded list empty, because 332
        // was that course's only content.
        assertNull(server.store.find("courseContents", "332"))
        assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(0, list.adapter!!.itemCount)
    }
}
