/*
 * Runs a timed writing assessment on one fragment container. It first shows a ContentHost
 * fragment; its startAssessment callback starts a one-second timer loop and swaps in the Question
 * fragment. The loop is timerRunnable calling updateTimer, which increments elapsedSeconds and
 * reposts itself through timerHandler. Confirming submission calls showResults, which scores
 * Question.answered against Question.answers and replaces the container with ResultFragment2. Back
 * presses pass through on the host and result screens, but during questions they ask for
 * confirmation first.
 */
package com.brasaren.language.ui.communication.writing

import android.os.Bundle
import android.os.Handler
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import app.language.main.ui.communication.assessment.ContentHost
import app.language.main.ui.communication.assessment.DialogDismissAction
import app.language.main.ui.communication.assessment.ExitAssessmentAction
import app.language.main.ui.communication.assessment.Question
import app.lang.learning.feature.assessment.result.ResultFragment
import app.lang.learning.feature.assessment.result.ResultFragment2
import app.language.main.base.ui.BaseActivity
import app.language.main.base.data.model.AssessmentResult
import o.a.b.b.g.k
import java.text.DecimalFormat

class WritingAssessmentActivity : BaseActivity(), ContentHost.Callback, ResultFragment2.Listener {
    /**
     * Holds the handler that drives the timer loop; it is null before startAssessment and after
     * onDestroy, and updateTimer stops rescheduling while it is null.
     */
    private var timerHandler: Handler? = null
    /**
     * Incremented once per tick in updateTimer and handed to the results screen as the time taken.
     */
    private var elapsedSeconds: Int = 0
    /**
     * Kept as a single field so that the same instance posted in startAssessment and updateTimer
     * can later be passed to removeCallbacks.
     */
    private val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            updateTimer()
        }
    }

    override fun getTitleResId(): Int {
        return 0
    }

    override fun getLayout(): Int {
        return R.layout.activity_assessment
    }

    override fun onHookEmpty() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        val loading: ProgressBar = findViewById(R.id.assessmentProgressBar)
        k.b(loading)
        val fragment = ContentHost()
        supportFragmentManager.beginTransaction().replace(R.id.assessment_container, fragment).commit()
        findViewById<TextView>(R.id.assessmentSubmit).setOnClickListener {
            MaterialDialog(this).show {
                title(text = "Submit assessment")
                message(text = "Are you sure you want to finish taking assessment?")
                // Scores the answers and shows the results before closing the dialog.
                positiveButton(text = "Yes") {
                    showResults()
                    it.dismiss()
                }
                negativeButton(text = "No", click = DismissDialogAction)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending tick so updateTimer does not run after the activity is destroyed.
        timerHandler?.removeCallbacks(timerRunnable)
        timerHandler = null
    }

    override fun startAssessment() {
        val timerView: TextView = findViewById(R.id.assessmentTimer)
        k.h(timerView)
        // Removes any earlier handler's pending tick so that two loops never run at once and
        // double the per-second increments.
        if (timerHandler != null) {
            timerHandler!!.removeCallbacks(timerRunnable)
            timerHandler = null
        }
        timerHandler = Handler()
        timerHandler!!.postDelayed(timerRunnable, 1000)
        val question = Question()
        supportFragmentManager.beginTransaction().replace(R.id.assessment_container, question).commit()
    }

    override fun onBackPressed() {
        val current: Fragment? = supportFragmentManager.findFragmentById(R.id.assessment_container)
        // No confirmation is needed on the host or result screens, where leaving loses no answers.
        if (current is ContentHost || current is ResultFragment || current is ResultFragment2) {
            super.onBackPressed()
            return
        }
        MaterialDialog(this).show {
            title(text = "Cancel assessment")
            message(text = "Do you want to go back without completing the assessment?")
            positiveButton(text = "Yes", click = ExitAssessmentAction(this@WritingAssessmentActivity))
            negativeButton(text = "No", click = DialogDismissAction)
        }
    }

    companion object {
        /**
         * Post-increment shows the count before this tick. For example, 75 gives minutes 1 and
         * seconds 15, so it shows "01:15"; 3725 gives 1, 2 and 5, so it shows "01:02:05".
         */
        private fun WritingAssessmentActivity.updateTimer() {
            val timerView: TextView = findViewById(R.id.assessmentTimer)
            val seconds: Int = elapsedSeconds++
            val decimalFormat = DecimalFormat("00")
            val hours: Int = seconds / 3600
            val minutes: Int = seconds / 60 % 60
            val seconds2: Int = seconds.rem(60)
            timerView.text = if (hours == 0) {
                decimalFormat.format(minutes.toLong()).toString() + ":" + decimalFormat.format(seconds2.toLong())
            } else {
                decimalFormat.format(hours.toLong()).toString() + ":" + decimalFormat.format(minutes.toLong()) + ":" + decimalFormat.format(seconds2.toLong())
            }
            // Rescheduling through the nullable handler ends the loop once onDestroy clears it.
            timerHandler?.postDelayed(timerRunnable, 1000)
        }

        /**
         * Answers are keyed by question index as a string. A missing key counts as unanswered, an
         * equal value counts as correct, and anything else counts as wrong. For example, answers
         * [a, b, c] with answered {"0": a, "2": x} gives 1 correct, 1 wrong and 1 unanswered.
         */
        private fun WritingAssessmentActivity.showResults() {
            var correctAnswers = 0
            var wrongAnswers = 0
            var noAnswers = 0
            for ((index, actual) in Question.answers.withIndex()) {
                when {
                    !Question.answered.containsKey(index.toString()) -> noAnswers += 1
                    Question.answered[index.toString()] == actual -> correctAnswers += 1
                    else -> wrongAnswers += 1
                }
            }

            val timerView: TextView = findViewById(R.id.assessmentTimer)
            k.b(timerView)

            val descView: ImageButton = findViewById(R.id.assessmentDesc)
            k.b(descView)

            val submitView: TextView = findViewById(R.id.assessmentSubmit)
            k.b(submitView)

            // The total comes from the size of the questions list, not from the sum of the three
            // counts.
            val totalAnswers: Int = Question.questions.size
            val result: AssessmentResult = AssessmentResult(correctAnswers, wrongAnswers, noAnswers, totalAnswers)
            val resultFragment: ResultFragment2 = ResultFragment2.newInstance(null, result, elapsedSeconds)
            supportFragmentManager.beginTransaction().replace(R.id.assessment_container, resultFragment).commit()
        }
    }
}
