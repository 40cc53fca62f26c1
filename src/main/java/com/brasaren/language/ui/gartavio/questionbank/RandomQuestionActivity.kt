/*
 * A main-looper handler runs a runnable every second that counts up and shows the elapsed time. It
 * is started in initialize and removed in onDestroy. The extras are read again on every access
 * through getters. Submit and the description tap go to listener objects given this activity, and
 * back asks for confirmation first.
 */
package com.brasaren.language.ui.gartavio.questionbank

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import app.gartavio.assessment.DismissDialogAction
import app.gartavio.assessment.FinishActivityAction
import app.gartavio.assessment.RandomQuestionClickListener
import app.gartavio.assessment.SubmitAssessmentClickListener
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseActivity

/** The random-question test: a timer, the reading text, and submit (extras assessmentId, questionType, description). */
class RandomQuestionActivity : BaseActivity() {
    var timerHandler: Handler? = Handler(Looper.getMainLooper())
    private var seconds = 0
    /**
     * Posts itself again after each tick, so the single post in initialize keeps it running until
     * it is removed.
     */
    val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            seconds++
            findViewById<TextView>(R.id.assessmentTimer).text = String.format("%02d:%02d", seconds / 60, seconds % 60)
            timerHandler?.postDelayed(this, 1000)
        }
    }
    /**
     * Gives 0 when the extra is missing.
     */
    val assessmentId: Int get() = intent.getIntExtra("assessmentId", 0)
    val questionType: String get() = intent.getStringExtra("questionType") ?: ""
    val description: String get() = intent.getStringExtra("description") ?: ""

    override fun getLayout(): Int = R.layout.activity_random_question

    override fun getMenuResId(): Int = 0

    override fun initialize(savedInstanceState: android.os.Bundle?) {
        findViewById<TextView>(R.id.assessmentSubmit).setOnClickListener(SubmitAssessmentClickListener(this))
        findViewById<android.view.View>(R.id.assessmentDesc).setOnClickListener(RandomQuestionClickListener(this))
        timerHandler?.postDelayed(timerRunnable, 1000)
    }

    /**
     * super is not called, so back never closes the screen by itself; only a dialog action can.
     */
    override fun onBackPressed() {
        MaterialDialog(this).show {
            message(text = "Are you sure you want to leave the assessment?")
            positiveButton(text = "Yes", click = FinishActivityAction(this@RandomQuestionActivity))
            negativeButton(text = "No", click = DismissDialogAction)
        }
    }

    override fun onDestroy() {
        // Removing the runnable stops ticks from reaching a destroyed activity's views.
        timerHandler?.removeCallbacks(timerRunnable)
        super.onDestroy()
    }
}
