/*
 * Drives the library's detail fragments under Robolectric and checks what they send to and read
 * from the test server's store. Each fragment is either hosted directly in a small activity or
 * reached by tapping rows of the real dashboard. Each test seeds store rows, opens a screen and
 * polls with waitUntil until the asynchronous loads settle. It then asserts on adapter contents,
 * view text, toasts or rows written to "libraryAssigned". The library Koin modules are loaded
 * before every test and unloaded after, and the dashboard path unloads them first. Giving content
 * goes through give, which taps an option and then answers two MaterialDialogs in order.
 */
package com.brasaren.language.library

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.assignment.detail.AssignedContentToFragment
import app.assignment.detail.AssignmentDetailFragment
import app.assignment.detail.AssignmentDetailFragment2
import app.assignment.detail.ContentAssessmentAdapter
import app.assignment.detail.ContentLibraryFragment
import app.assignment.detail.LibraryContentFragment
import app.assignment.detail.StudentReportFragment
import app.core.client.di.libraryDataModule
import app.core.client.di.libraryViewModelModule
import app.library.data.Assessment
import app.library.data.LibraryContent
import app.library.data.api.model.AssignedStudent
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import com.brasaren.language.comm.CommTestSupport
import com.brasaren.language.ui.mylibrary.LibraryDashboardActivity
import com.brasaren.language.ui.mylibrary.StudentLibContentVideoPlayerFragment
import com.brasaren.language.ui.user.User.UserRole
import com.google.android.material.chip.Chip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.checkItem
import com.afollestad.materialdialogs.list.checkItems
import org.robolectric.shadows.ShadowDialog
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.AssignStudentsHandler

/** The library dashboard's detail screens (contents, give-to, report) against the server stand-in, as teacher 11. */
@RunWith(RobolectricTestRunner::class)
class LibraryDetailTest : CommTestSupport() {

    /** Stands in for LibraryDashboardActivity, which hosts these fragments and loads the library modules. */
    class Host : AppCompatActivity(), StudentReportFragment.OnContentSelectedListener, AssignedContentToFragment.OnContentSelectedListener,
        AssignmentDetailFragment.Callback, AssignmentDetailFragment2.Callback2, LibraryContentFragment.OnContentSelectedListener {
        /**
         * Holds whatever the most recent selection callback passed, whichever of the listener
         * interfaces fired.
         */
        var picked: Any? = null
        /**
         * The three onContentSelected overloads can coexist because their parameter types differ;
         * each one only stores its item argument in picked.
         */
        override fun onContentSelected(submission: AssignedStudent, assignmentId: String, studentName: String, assignment: Assessment) { picked = submission }
        override fun onContentSelected(assessment: Assessment, item: AssignedStudent) { picked = item }
        override fun onContentSelected(content: LibraryContent, userRole: UserRole) { picked = content }
        /**
         * The remaining callbacks do nothing, so actions that would navigate inside the real
         * dashboard have no effect when a fragment is hosted by open.
         */
        override fun onContentCleared() {}
        override fun onSubmit(teacherContent: Assessment?, assessmentResult: Assessment.AssessmentResult) {}
        override fun onReport(teacherContent: Assessment?) {}
        override fun onOpen(teacherContent: Assessment?) {}
        override fun onEdit(teacherContent: Assessment?) {}
        override fun onGivenToClick(id: String, assessment: Assessment?) {}
        override fun onAssignmentGiven(content: LibraryContent?) {}
        override fun onReportRequested(content: String, assessment: Assessment?) {}
        override fun onGivenTo(id: String, assessment: Assessment?) {}
    }

    /**
     * Runs before every test so that fragments hosted by open can resolve their view models from
     * Koin.
     */
    @Before
    fun loadLibrary() = loadKoinModules(listOf(libraryViewModelModule, libraryDataModule))

    /**
     * Removes the same two modules after every test, so definitions loaded for one test do not
     * carry into the next.
     */
    @After
    fun unloadLibrary() = unloadKoinModules(listOf(libraryViewModelModule, libraryDataModule))

    /**
     * Builds a fresh Host through create, start and resume, then adds the fragment to the content
     * root with commitNow. Because of commitNow, the fragment's view exists when the call returns,
     * and the fragment keeps its own type so tests can read its fields.
     */
    private fun <F : Fragment> open(fragment: F): F {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /**
     * The subject "English" and grade "5" set here are what the report test expects to see joined
     * as "English|5".
     */
    private fun assessment(id: String) = Assessment().apply { this.id = id; title = "Unit test"; subject = "English"; grade = "5" }

    /**
     * The key names the column the row is filed under, for example "assessmentId". In the report
     * test, status "c" is counted as completed and "n" is not.
     */
    private fun given(key: String, id: String, student: String, name: String, status: String) =
        server.store.insert("libraryAssigned", row(key to id, "studentId" to student, "studentName" to name, "status" to status))

    /**
     * The detail fragments show their rows in this shared horizontal list id.
     */
    private fun list(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)

    private fun RecyclerView.laidOut() = apply {
        // The list is measured and laid out at an exact 1080x1920. Without this layout pass the
        // RecyclerView creates no child views, so getChildAt would return null and the click would
        // fail.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** Opens the library dashboard and taps row [row] of its list [listId] once [count] rows are shown. */
    private fun dashboard(): LibraryDashboardActivity {
        unloadLibrary() // the dashboard loads the library modules itself
        // setup drives the activity through create, start and resume, so its lists begin loading
        // as soon as this returns.
        return Robolectric.buildActivity(LibraryDashboardActivity::class.java).setup().get()
    }

    /**
     * The adapter fills asynchronously, so the list is only laid out once it holds exactly count
     * rows. After the row is clicked, the pending transactions are run so that current finds the
     * detail fragment in the container.
     */
    private fun tapRow(listId: Int, count: Int, row: Int = 0): LibraryDashboardActivity {
        val dashboard = dashboard()
        val list = dashboard.findViewById<RecyclerView>(listId)
        waitUntil { (list.adapter?.itemCount ?: 0) == count }
        list.laidOut().getChildAt(row).performClick()
        dashboard.supportFragmentManager.executePendingTransactions()
        return dashboard
    }

    /**
     * Returns the fragment now in common_container; the !! fails the test at once if the tap
     * opened nothing.
     */
    private fun current(dashboard: LibraryDashboardActivity) = dashboard.supportFragmentManager.findFragmentById(R.id.common_container)!!

    /** Taps the detail's option [label], picks [kind] ("Group" 0, "Student" 1) and the first name of the list it opens. */
    private fun give(f: Fragment, label: String, kind: Int) {
        // The last child of attachmentOptionsLayout is taken as the row of option labels, and each
        // of its children is cast to TextView when matched against label. The first dialog then
        // checks item kind and confirms, and the second, opened by that confirmation, checks its
        // first name. The order matters because getLatestDialog returns only the newest dialog.
        val options = f.requireView().findViewById<android.view.ViewGroup>(R.id.attachmentOptionsLayout)
        val row = options.getChildAt(options.childCount - 1) as android.view.ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) }.first { (it as TextView).text == label }.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).apply { checkItem(kind); getActionButton(WhichButton.POSITIVE).performClick() }
        (ShadowDialog.getLatestDialog() as MaterialDialog).apply { checkItems(intArrayOf(0)); getActionButton(WhichButton.POSITIVE).performClick() }
    }

    @Test
    fun theDashboardListsTheTeachersContents() {
        // Goes through the dashboard itself, so the list is filled by its own loading rather than
        // by a fragment added through open.
        val dashboard = dashboard()
        // A lambda, so each poll looks up the view the activity holds at that moment rather than
        // one captured before loading.
        val list = { dashboard.findViewById<RecyclerView>(R.id.libraryContentList) }
        // The seed holds two contents for teacher 11; the next test shows them as "Greetings" and
        // "Animal words".
        waitUntil { (list().adapter?.itemCount ?: 0) == 2 }
        // RowAdapter is generic and its type argument is erased at runtime, so the cast cannot be
        // checked.
        @Suppress("UNCHECKED_CAST")
        val rows = (list().adapter as ContentLibraryFragment.RowAdapter<LibraryContent>).items
        assertEquals("Greetings", rows[0].title)
    }

    @Test
    fun contentsListTheTeachersLibrary() {
        val f = open(LibraryContentFragment())
        waitUntil { (list(f).adapter?.itemCount ?: 0) == 2 }
        val contents = (list(f).adapter as LibraryContentFragment.ContentAdapter).contents
        assertEquals(listOf("Greetings", "Animal words"), contents.map { it.title })
        // The expected url starts with the running server's base url, so the content's file path
        // must be resolved against that server.
        assertEquals(server.url() + "/files/sample/greetings.mp4", contents[0].url)
    }

    @Test
    fun anAssessmentGivenToAStudentReachesTheServer() {
        // The assessment reaches the fragment through the "teacher_content" argument.
        val f = open(AssignmentDetailFragment().apply { arguments = bundleOf("teacher_content" to assessment("51")) })
        // The selection is only invoked once the fragment has loaded the student name it is about
        // to be given.
        waitUntil { f.studentMap.containsKey("Sam Student") }
        // The student picker's selection callback, as showScheduleDialog builds it.
        AssignStudentsHandler(1, f).invoke(MaterialDialog(f.requireContext()), IntArray(0), listOf("Sam Student"))
        // Exactly one assignment row is expected, carrying assessment 51 and student id 12, the id
        // behind "Sam Student".
        waitUntil { server.store.list("libraryAssigned").size() == 1 }
        val row = server.store.list("libraryAssigned")[0].asJsonObject
        assertEquals("51", row.get("assessmentId").asString)
        assertEquals("12", row.get("studentId").asString)
        // The success toast is awaited separately, since it may appear after the row is stored.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Successfully Assigned" }
    }

    @Test
    fun anAssessmentGivenToAGroupIsGivenAsAnAssessment() {
        // Assessment 51 is owned by teacher 11, so the assessment list shows exactly one row,
        // which tapRow waits for.
        server.store.insert("libraryAssessments", row("id" to "51", "name" to "Quiz", "teacherId" to "11"))
        val dashboard = tapRow(R.id.libraryAssessmentList, 1)
        val f = current(dashboard) as AssignmentDetailFragment
        waitUntil { f.groupMap.containsKey("Class 5 A") }
        // Kind 0 picks groups; the first group listed is given the assessment.
        give(f, "Give Assessment", 0)
        waitUntil { server.store.list("libraryAssigned").size() == 1 }
        // The stored row for student 12 shows that giving to the group produced a row for that
        // member.
        assertEquals("51", server.store.first("libraryAssigned", "studentId", "12").get("assessmentId").asString)
    }

    @Test
    fun contentGivenToAGroupReachesEachMemberAndShowsInGivenTo() {
        // The dashboard's content list shows two rows, and tapping the first opens the content
        // detail, AssignmentDetailFragment2.
        val f = current(tapRow(R.id.libraryContentList, 2)) as AssignmentDetailFragment2
        waitUntil { f.groupMap.containsKey("Class 5 A") }
        give(f, "Give content", 0)
        // Only rows for content 41 are counted; exactly one is expected for the group.
        waitUntil { server.store.where("libraryAssigned", "contentId", "41").size() == 1 }
        assertEquals("12", server.store.first("libraryAssigned", "contentId", "41").get("studentId").asString)

        // The given-to screen is opened separately with content_id 41, so it reads back the row
        // just written.
        val givenTo = open(AssignedContentToFragment().apply { arguments = bundleOf("content_id" to "41", "assessment" to assessment("51")) })
        waitUntil { (list(givenTo).adapter?.itemCount ?: 0) == 1 }
        val students = (list(givenTo).adapter as AssignedContentToFragment.AssignedToAdapter).assignedTo
        assertEquals("Sam Student", students[0].studentName)
        // The student id stored as the string "12" arrives in the adapter as the Long 12.
        assertEquals(12L, students[0].id)
    }

    @Test
    fun contentGivenToAStudentReachesThem() {
        val f = current(tapRow(R.id.libraryContentList, 2)) as AssignmentDetailFragment2
        waitUntil { f.studentMap.containsKey("Sam Student") }
        // Kind 1 picks single students instead of groups; the first name is given the content.
        give(f, "Give content", 1)
        waitUntil { server.store.where("libraryAssigned", "contentId", "41").size() == 1 }
        assertEquals("12", server.store.first("libraryAssigned", "contentId", "41").get("studentId").asString)
    }

    /** Each file of the assessment history opens in the viewer of its kind (pdf, image, video). */
    @Test
    fun anAssessmentInTheHistoryOpensItsFile() {
        // Row i of the history is paired below with the i-th viewer, so each assessment's order is
        // set to its id to keep the rows in the sequence 51, 52, 53.
        for ((id, file) in listOf("51" to "quiz.pdf", "52" to "map.png", "53" to "talk.mp4"))
            server.store.insert("libraryAssessments", row("id" to id, "name" to "Quiz", "teacherId" to "11", "url" to "/files/sample/$file", "order" to id))
        val dashboard = dashboard()
        // Opening the history adds its fragment through a transaction, which the next line runs at
        // once.
        dashboard.findViewById<View>(R.id.libraryAssessmentHistory).performClick()
        dashboard.supportFragmentManager.executePendingTransactions()
        // Row 0 expects the pdf viewer, row 1 the ContentAssessmentAdapter class for the image,
        // and row 2 the video player.
        listOf(media.viewer.PdfViewerFragment::class, ContentAssessmentAdapter::class, StudentLibContentVideoPlayerFragment::class).forEachIndexed { row, viewer ->
            val history = current(dashboard).requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
            waitUntil { (history.adapter?.itemCount ?: 0) == 3 }
            history.laidOut().getChildAt(row).performClick()
            dashboard.supportFragmentManager.executePendingTransactions()
            assertTrue(viewer.isInstance(current(dashboard)))
            // Popping returns to the history before the next row is tapped.
            dashboard.supportFragmentManager.popBackStackImmediate()
        }
    }

    @Test
    fun studentReportCountsOnlyCompletedStudents() {
        // Two students are given assessment 51; only the one with status "c" is expected to count
        // as completed.
        given("assessmentId", "51", "12", "Sam Student", "c")
        given("assessmentId", "51", "14", "Pat Pupil", "n")
        val f = open(StudentReportFragment.newInstance(assessment("51")))
        // The assign chip counts every student given the assessment, whatever their status.
        waitUntil { f.requireView().findViewById<Chip>(R.id.ll_assignStudents).text == "Assign: 2 Students" }
        assertEquals("Completed Assessment: 1 Students", f.requireView().findViewById<Chip>(R.id.ll_assessment).text)
        assertEquals("English|5", f.requireView().findViewById<TextView>(R.id.studentLibContentSubject).text)
    }

    @Test
    fun aReportWithNobodyGivenShowsNoResult() {
        // No rows exist for assessment 52, so the report has nothing to list and its message view
        // becomes visible.
        val f = open(StudentReportFragment.newInstance(assessment("52")))
        val message = { f.requireView().findViewById<TextView>(R.id.commonHorizontalMessage) }
        waitUntil { message().visibility == View.VISIBLE }
        assertEquals(f.getString(R.string.no_result_found), message().text.toString())
    }

    @Test
    fun givenToWithTheServerDownShowsNoInternet() {
        // The server is stopped before the fragment opens, so its first request fails and the
        // message shows the no-internet string.
        server.stop()
        val f = open(AssignedContentToFragment().apply { arguments = bundleOf("content_id" to "41", "assessment" to assessment("51")) })
        val message = { f.requireView().findViewById<TextView>(R.id.commonHorizontalMessage) }
        waitUntil { message().text.isNotEmpty() }
        assertEquals(f.getString(R.string.msg_no_internet), message().text.toString())
    }
}
