/*
 * Runs CommunicationAssessmentActivity against the server's seeded questions; open builds its
 * intent with assessment type "31", a code, activity "5" and content "7". The first test starts
 * the quiz, taps the radio buttons labelled "goes" and "is", confirms the submit dialog and checks
 * the score. The second asks for assessment type "99" and checks that no start button appears. The
 * file's findViewsWithText helper narrows the platform text search to radio buttons whose label
 * matches exactly.
 */
package com.brasaren.language.comm

import android.widget.RadioButton
import android.widget.TextView
import app.assessment.ui.QuestionFragment
import app.content.model.ActivityItem
import app.data.assessment.AssessmentType
import app.lang.learning.feature.assessment.result.ResultFragment2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.brasaren.language.R
import com.brasaren.language.ui.communication.assessment.CommunicationAssessmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommunicationAssessmentTest : CommTestSupport() {

    private fun open(code: String) = Robolectric.buildActivity(CommunicationAssessmentActivity::class.java,
        CommunicationAssessmentActivity.newIntent(context, AssessmentType("31", code), ActivityItem("5", "Grammar"),
            ActivityItem.ActivityContent("7", "Tenses"), true)).setup().get()

    @Test
    fun answeredQuestionsAreScoredAfterSubmit() {
        val a = open("MCQ")
        // The start button exists only after the questions load, so it is awaited before the
        // click.
        waitUntil { a.findViewById<TextView?>(QuestionFragment.START_BUTTON) != null }
        a.findViewById<TextView>(QuestionFragment.START_BUTTON).performClick()
        val container = a.findViewById<android.view.ViewGroup>(R.id.assessment_container)
        // The options are drawn only after start, so the test waits for "goes" to appear.
        waitUntil { container.findViewsWithText("goes").isNotEmpty() }
        container.findViewsWithText("goes").first().performClick()
        container.findViewsWithText("is").first().performClick()
        a.findViewById<TextView>(R.id.assessmentSubmit).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The result fragment's score view appears only after confirmation and scoring.
        waitUntil { a.findViewById<TextView?>(ResultFragment2.SCORE_VIEW) != null }
        // "goes" is right, "is" is wrong: one of the two seed questions
        assertEquals("50%", a.findViewById<TextView>(ResultFragment2.SCORE_VIEW).text.toString())
    }

    @Test
    fun unknownAssessmentShowsNoQuestions() {
        val a = Robolectric.buildActivity(CommunicationAssessmentActivity::class.java,
            CommunicationAssessmentActivity.newIntent(context, AssessmentType("99", "MCQ"), ActivityItem("5"),
                ActivityItem.ActivityContent("7"), false)).setup().get()
        // Absence can't be awaited, so the looper is idled twenty times 50 ms apart, about a
        // second, to let any answer arrive before asserting there is no start button.
        repeat(20) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(null, a.findViewById<TextView?>(QuestionFragment.START_BUTTON))
    }
}

private fun android.view.ViewGroup.findViewsWithText(text: String): List<RadioButton> {
    val found = ArrayList<android.view.View>()
    // The platform search matches text case-insensitively and as a substring, so "is" would also
    // catch longer labels; the exact filter below keeps only equal ones.
    findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
    return found.filterIsInstance<RadioButton>().filter { it.text.toString() == text }
}
