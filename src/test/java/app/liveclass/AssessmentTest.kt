/*
 * Tests a live class's assessments under Robolectric: the list that opens one, a student
 * answering, a teacher adding a question, marking and reading a written answer. Each test starts
 * its own StubServer and points ServerConfig at it. host from LiveClassTest signs a user in and
 * builds GarriLorActivity; most tests finish that activity at once and keep only the sign-in.
 * questions then opens AssessmentQActivity and lays out its pager so the page fragment exists.
 * Validation is checked through the latest toast, and what a screen sent through server.store.
 */
package app.liveclass

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.garrilor.assessment.AssessmentQuestionFragment
import app.garrilor.assessment.CreateQuestionFragment
import app.garrilor.assessment.GarriLorAssessmentListFragment
import app.garrilor.assessment.SubmittedQuestionFragment
import app.garrilor.data.LiveClassStatus
import app.liveclass.LiveClassTest.Companion.current
import app.liveclass.LiveClassTest.Companion.host
import app.liveclass.LiveClassTest.Companion.idleUntil
import app.liveclass.LiveClassTest.Companion.rows
import app.liveclass.LiveClassTest.Companion.str
import app.library.data.Assessment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.brasaren.language.R
import com.brasaren.language.ui.garrilor.assessment.AssessmentQActivity
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** Pre/post assessments of a live class: the list, answering, adding a question, marking. */
@RunWith(RobolectricTestRunner::class)
class AssessmentTest {
    /**
     * A new StubServer is made for every test and stopped in stop.
     */
    private lateinit var server: StubServer
    @Before fun start() {
        server = StubServer().start(StubServer.DEFAULT_PORT)
        // ServerConfig is set after the server has started, so the app's requests go to this
        // server's url.
        app.core.network.ServerConfig.init(server.url() + "/")
    }
    @After fun stop() = server.stop()

    /**
     * With studentId it adds EXTRA_STUDENT_ID, which the marking tests use to see that student's
     * submission. It waits until the pager has an adapter, then measures and lays it out at 1080
     * by 1920, since Robolectric does no layout; only then does the pager create its first page.
     */
    private fun questions(studentId: String? = null, assessmentId: String = "71"): AssessmentQActivity {
        val intent = AssessmentQActivity.newIntent(RuntimeEnvironment.getApplication(), Assessment().apply { id = assessmentId; name = "Verbs pre-check" })
        studentId?.let { intent.putExtra(AssessmentQActivity.EXTRA_STUDENT_ID, it) }
        val activity = Robolectric.buildActivity(AssessmentQActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<android.widget.FrameLayout>(R.id.common_container).getChildAt(0) as ViewPager2
        idleUntil { pager.adapter != null }
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1920)
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * Takes the first fragment that is resumed and has a view as the page on screen.
     */
    private fun AssessmentQActivity.page() = supportFragmentManager.fragments.first { it.isResumed && it.view != null }

    @Test
    fun preAssessmentListedAndOpened() {
        val host = host(server, 11)
        host.openAssessments("41", LiveClassStatus.TODAY)
        host.supportFragmentManager.executePendingTransactions()
        val fragment = host.current() as GarriLorAssessmentListFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
        // The list fills once its load returns; clicking before that would find no child.
        idleUntil { list.adapter!!.itemCount > 0 }
        assertTrue(rows(list).contains("Verbs pre-check"))
        list.getChildAt(0).performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(AssessmentQActivity::class.java.name, started.component!!.className)
        assertEquals("71", started.getParcelableExtra<Assessment>(AssessmentQActivity.EXTRA_ASSESSMENT)!!.id)
    }

    @Test
    fun studentAnswersQuestion() {
        // Only the sign-in as user 12 is wanted; the activity itself is finished at once.
        host(server, 12).finish()
        val activity = questions()
        val page = activity.page() as AssessmentQuestionFragment
        val view = page.requireView()
        assertEquals("Pick the verb", view.findViewById<TextView>(R.id.lblAssessmentQuestion).text.toString())
        view.findViewById<MaterialButton>(R.id.btnSubmitQuestion).performClick()
        // With no option chosen, submitting shows this toast.
        assertEquals("Please select correct option", ShadowToast.getTextOfLatestToast())
        view.findViewById<LinearLayout>(R.id.questionOptions).getChildAt(0).performClick()
        view.findViewById<MaterialButton>(R.id.btnSubmitQuestion).performClick()
        // The answer is posted asynchronously, so the test waits for its row before reading it.
        idleUntil { server.store.where("assessmentAnswers", "assessmentId", "71").size() > 0 }
        val answer = server.store.where("assessmentAnswers", "assessmentId", "71")[0].asJsonObject
        // The first option child tapped above is option 91; str gives an empty string for a
        // missing or null key, so a missing field fails the comparison instead of throwing.
        assertEquals("91", str(answer.getAsJsonArray("answers")[0].asJsonObject, "optionId"))
        assertEquals("12", str(answer, "studentId"))
        // Waits until the page's AssessmentQViewModel holds Resource.Success in loadingState
        // before the test ends.
        val model = androidx.lifecycle.ViewModelProvider(page).get(app.garrilor.assessment.AssessmentQViewModel::class.java)
        idleUntil { model.loadingState.value is app.common.data.Resource.Success }
    }

    @Test
    fun teacherAddsShortAnswerQuestion() {
        host(server, 11).finish()
        val activity = questions()
        // Selecting the options item with id 1 is expected to open a MaterialDialog listing
        // question types.
        activity.onOptionsItemSelected(RoboMenuItem(1))
        idleUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        val types = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        types.measure(0, 0); types.layout(0, 0, 1080, 800)
        // The second entry opens CreateQuestionFragment for the question type this test adds.
        types.getChildAt(1).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        // The form is the last fragment added to the manager.
        val form = activity.supportFragmentManager.fragments.last() as CreateQuestionFragment
        val view = form.requireView()
        view.findViewById<MaterialButton>(R.id.btnAddQuestion).performClick()
        assertEquals("Question cannot be empty", ShadowToast.getTextOfLatestToast())
        view.findViewById<EditText>(R.id.txtQuestion).setText("Name a verb")
        // Only the first option is filled, and it is saved as the question's correctAnswer.answer.
        view.findViewById<EditText>(R.id.txtOption1).setText("jump")
        view.findViewById<MaterialButton>(R.id.btnAddQuestion).performClick()
        idleUntil { server.store.where("assessmentQuestions", "text", "Name a verb").size() > 0 }
        val saved = server.store.where("assessmentQuestions", "text", "Name a verb")[0].asJsonObject
        assertEquals("71", str(saved, "assessmentId"))
        assertEquals("jump", str(saved.getAsJsonObject("correctAnswer"), "answer"))
    }

    @Test
    fun teacherMarksStudentsAnswer() {
        // Inserted before the screen opens, so the teacher's first load sees student 12's answer:
        // option 92 for question 81.
        server.store.insert("assessmentAnswers", JsonParser.parseString(
            """{"assessmentId":"71","studentId":"12","answers":[{"questionId":81,"optionId":92,"text":"blue"}]}""").asJsonObject)
        host(server, 11).finish()
        // Passing studentId makes the page a SubmittedQuestionFragment, the marking view, instead
        // of the answering page.
        val activity = questions(studentId = "12")
        val page = activity.page() as SubmittedQuestionFragment
        val view = page.requireView()
        assertEquals("Pick the verb", view.findViewById<TextView>(R.id.lblQuestion).text.toString())
        // An empty marks field is refused with the toast below.
        view.findViewById<EditText>(R.id.txtMarksObtained).setText("")
        view.findViewById<MaterialButton>(R.id.btnSubmitMarksAndRemarks).performClick()
        assertEquals("Please enter valid marks before submitting", ShadowToast.getTextOfLatestToast())
        // Zero counts as valid marks: after this the submit goes through and a row reaches
        // assessmentMarks.
        view.findViewById<EditText>(R.id.txtMarksObtained).setText("0")
        view.findViewById<EditText>(R.id.txtTeacherRemarks).setText("run is the verb")
        view.findViewById<MaterialButton>(R.id.btnSubmitMarksAndRemarks).performClick()
        idleUntil { server.store.where("assessmentMarks", "studentId", "12").size() > 0 }
        val marks = server.store.where("assessmentMarks", "studentId", "12")[0].asJsonObject
        // The marks row carries question id 81 from the submission.
        assertEquals(81, marks.get("questionId").asInt)
        assertEquals("run is the verb", str(marks, "remarks"))
    }

    @Test
    fun teacherSeesTheStudentsWrittenAnswer() {
        // Assessment 72 has one question with no options, and the answer carries only text, so the
        // teacher's view is expected to show that text in lblOption1 and make it visible.
        server.store.insert("assessmentQuestions", JsonParser.parseString(
            """{"id":"82","assessmentId":"72","text":"Name a verb","options":[]}""").asJsonObject)
        server.store.insert("assessmentAnswers", JsonParser.parseString(
            """{"assessmentId":"72","studentId":"12","answers":[{"questionId":82,"text":"jump"}]}""").asJsonObject)
        host(server, 11).finish()
        val view = (questions(studentId = "12", assessmentId = "72").page() as SubmittedQuestionFragment).requireView()
        val answer = view.findViewById<TextView>(R.id.lblOption1)
        assertEquals(View.VISIBLE, answer.visibility)
        assertEquals("jump", answer.text.toString())
    }
}
