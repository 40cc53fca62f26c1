/*
 * Checks that the writing assessment scores only answers that equal the expected ones. The test
 * drives the real activity from its start button, through submit and the confirmation dialog, to
 * the result fragment. The questions and answers come from Question's shared lists, which the test
 * fills before launch.
 */
package com.brasaren.language.comm

import android.widget.EditText
import android.widget.TextView
import app.lang.learning.feature.assessment.result.ResultFragment2
import app.language.main.ui.communication.assessment.ContentHost
import app.language.main.ui.communication.assessment.Question
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.brasaren.language.R
import com.brasaren.language.ui.communication.writing.WritingAssessmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WritingAssessmentTest : CommTestSupport() {

    @Test
    fun onlyMatchingAnswersCountAsCorrect() {
        // Question's lists are shared across tests, so each one is cleared before it is filled;
        // answers line up with questions by index.
        Question.questions.apply { clear(); addAll(listOf("Plural of child", "Past of go", "Opposite of hot")) }
        Question.answers.apply { clear(); addAll(listOf("children", "went", "cold")) }
        // Leftover entries in answered from an earlier test would otherwise count toward this
        // score.
        Question.answered.clear()
        val a = Robolectric.buildActivity(WritingAssessmentActivity::class.java).setup().get()
        waitUntil { a.findViewById<TextView?>(ContentHost.START_BUTTON) != null }
        a.findViewById<TextView>(ContentHost.START_BUTTON).performClick()
        // The answer fields appear only after the start click and are found by their index tag.
        // The third field, tag 2, is never filled.
        waitUntil { a.findViewById<android.view.View>(R.id.assessment_container).findViewWithTag<EditText?>(1) != null }
        val container = a.findViewById<android.view.View>(R.id.assessment_container)
        container.findViewWithTag<EditText>(0).setText("children")
        container.findViewWithTag<EditText>(1).setText("goed")
        (a.findViewById<TextView>(R.id.assessmentSubmit)).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // One of three is 33.3 percent, which the score view shows as "33%".
        waitUntil { a.findViewById<TextView?>(ResultFragment2.SCORE_VIEW) != null }
        // one of three right: the wrong and the empty answer do not count
        assertEquals("33%", a.findViewById<TextView>(ResultFragment2.SCORE_VIEW).text.toString())
    }
}
