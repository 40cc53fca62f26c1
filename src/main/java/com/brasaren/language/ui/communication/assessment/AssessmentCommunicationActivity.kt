package com.brasaren.language.ui.communication.assessment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.main.language.core.base.BaseActivity3
import app.main.language.core.data.AssessmentData
import app.assessment.ui.AssessmentView
import app.assessment.ui.QuestionFragment
import app.main.language.feature.assessment.result.ResultFragment
import app.main.language.feature.assessment.viewmodel.AssessmentState
import app.main.language.feature.assessment.viewmodel.AssessmentViewModel
import app.main.language.feature.communication.activitylevel.BackConfirmListener
import app.main.language.feature.communication.activitylevel.CancelClickListener
import app.main.language.feature.communication.activitylevel.McqFragment
import app.main.language.feature.communication.activitylevel.ResultsFragment
import app.main.language.feature.communication.activitylevel.ReviewFragment
import app.quiz.model.AssessmentResult
import app.quiz.model.QuizAnswer
import app.main.language.feature.session.SessionUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import kotlinx.android.synthetic.main.activity_assessment.*
import okhttp3.ResponseBody
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.toast
import app.util.showSnackbar as displayMessage
import app.util.online as isThereInternetConnection
import app.util.applyTint as setProgressColor
import app.util.hide as toGone
import app.util.show as toVisible
import java.text.DecimalFormat

class AssessmentCommunicationActivity : BaseActivity3<AssessmentViewModel>(),
    AssessmentView,
    ReviewFragment.ReviewListener, ResultsFragment.OnFragmentListener {
    /**
     * Get the type of the assessment session
     */
    private var assessmentType = ""
    /**
     * Get assessment level of student
     */
    private var assessmentLevel = ""
    /**
     * Assessment Id
     */
    private var assessmentId = ""
    /**
     * Holds elapsed seconds of assessment activity
     */
    private var elapsedSeconds = 0
    /**
     * Ticking handler
     */
    private var timerHandler: Handler? = null

    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) assessmentProgressBar.toVisible() else assessmentProgressBar.toGone()
    }

    override fun startAssessment() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.assessment_container,
                        McqFragment().apply {
                            // McqFragment reads the assessment type from this argument key.
                            arguments = bundleOf("com.brasaren.language:BUNDLE_EXTRA_ASSESSMENT_TYPE" to "MCQ")
                        })
                .commit()
        // The submit button is shown only once the question fragment has been placed.
        assessmentSubmit.toVisible()
        // The elapsed time ticks from here until the answers are submitted or the screen goes.
        timerHandler?.removeCallbacks(timerTask)
        timerHandler = Handler()
        timerHandler?.postDelayed(timerTask, 1000)
    }

    override fun onDestroy() {
        timerHandler?.removeCallbacks(timerTask)
        timerHandler = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.assessment_container)

        // On these fragments, and once the screen is finishing, Back goes through the default
        // handling without asking for confirmation. Every other fragment in the container asks first.
        if (currentFragment is QuestionFragment
                || currentFragment is ResultFragment
                || currentFragment is ResultsFragment
                || isFinishing) {
            return super.onBackPressed()
        }

        MaterialDialog(this).show {
            title(text = "Cancel assessment")
            message(text = "Do you want to go back without completing the assessment?")
            positiveButton(text = "Yes", click = BackConfirmListener(this@AssessmentCommunicationActivity))
            negativeButton(text = "No", click = CancelClickListener)
        }
    }

    override fun showResults() {
        // The results screen receives the shared question list, and the transaction goes on the
        // back stack so Back can return from it.
        val fragment = ResultFragment.newInstance(AssessmentState.QUESTIONS)

        supportFragmentManager.beginTransaction()
                .replace(R.id.assessment_container, fragment)
                .addToBackStack(null)
                .commit()
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun getLayout(): Int {
        return R.layout.activity_assessment
    }

    override fun showMessage(@StringRes message: Int) {
        assessmentProgressBar.displayMessage(message)
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // Below Lollipop the progress bar colour is set explicitly to white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            assessmentProgressBar.setProgressColor(android.R.color.white)
        }

        // Launch through createIntent. A missing extra returns null, and assigning it to this
        // non-null field throws, so the level is always present after this line.
        assessmentLevel = intent.getStringExtra("com.brasaren.language:EXTRA_ASSESSMENT_LEVEL")

        viewModel = ViewModelProviders.of(this).get(AssessmentViewModel::class.java)
        // Both observers are registered before getData runs, so a result delivered by the load
        // reaches showQuestions.
        observe(viewModel.questions(), questionsObserver)
        observe(viewModel.submitOperation(), submitObserver)

        if (isThereInternetConnection) {
            // Load questions
            viewModel.getData(assessmentLevel)
        } else {
            toast(R.string.err_no_internet)
        }

        // Submission
        assessmentSubmit.setOnClickListener {
            MaterialDialog(this).show {
                title(text = "Submit assessment")
                message(text = "Are you sure you want to finish taking assessment?")
                positiveButton(text = "Yes") { dialog ->
                    timerHandler?.removeCallbacks(timerTask)
                    timerHandler = null

                    isProcessing(true)

                    // Send answer choices
                    val answerSheet = AssessmentResult().apply {
                        status = "c"
                        // level and assessmentId must be numeric strings or toInt throws
                        // NumberFormatException. assessmentId is set only in showQuestions, so
                        // submitting before the questions arrive fails here.
                        level = assessmentLevel.toInt()
                        this@apply.assessmentId = this@AssessmentCommunicationActivity.assessmentId.toInt()
                        studentId = SessionUtils.getUserId(applicationContext)
                        timeTaken = "0"

                        // Process answers
                        val answers = arrayListOf<QuizAnswer>().apply {
                            // Every question gets one QuizAnswer. Unanswered questions are still
                            // added, keeping the default field values of QuizAnswer.
                            for (question in AssessmentState.QUESTIONS) {
                                add(QuizAnswer().apply {
                                    // Check if there is an answer and fill in properties
                                    if (AssessmentState.CHOICES.containsKey(question)) {
                                        val choice = AssessmentState.CHOICES[question]
                                        answer = choice?.name
                                        // The !! throws a NullPointerException if the stored
                                        // choice has a null id, and a non-numeric id fails toInt.
                                        optionId = choice?.id!!.toInt()
                                        questionId = question.id.toInt()

                                        // Compare the first option with the chosen one and calculate marks
                                        if (!question.options.isNullOrEmpty() && question.options!!.first().name == choice?.name) {
                                            // If answer is correct
                                            marks += 10
                                        }
                                    }
                                })
                            }
                        }

                        answerDetails = answers
                    }

                    // Send data to server if there is internet connection
                    if (isThereInternetConnection) {
                        viewModel.submitQuiz(answerSheet)
                    } else {
                        toast(R.string.err_no_internet)
                    }
                    // The dialog closes whether or not the answers were sent. Offline, the timer
                    // is already stopped and the answers stay unsent.
                    dialog.dismiss()
                }

                negativeButton(text = "No") { it.dismiss() }
            }
        }
    }

    /**
     * Update the timer/elapsed time from the start of assessment
     */
    private fun updateTimer() {
        val timerView = assessmentTimer
        // Post-increment shows the current count and then advances it, so the first tick displays
        // 00:00.
        val seconds = elapsedSeconds++

        val decimalFormat = DecimalFormat("00")
        // Hours appear only from 3600 seconds on. For example, 3725 seconds gives 1 h, 2 min, 5 s
        // and shows 01:02:05, while 125 seconds shows 02:05.
        val hours = seconds / 3600
        val minutes = seconds / 60 % 60
        val secs = seconds % 60

        val timeString = if (hours == 0) {
            "${decimalFormat.format(minutes)}:${decimalFormat.format(secs)}"
        } else {
            "${decimalFormat.format(hours)}:${decimalFormat.format(minutes)}:${decimalFormat.format(secs)}"
        }

        timerView.text = timeString
        // Each tick schedules the next one about 1000 ms later, so the ticking continues until
        // timerHandler is null or its callbacks are removed.
        timerHandler?.postDelayed(timerTask, 1000)
    }

    /**
     * Show retrieved questions to the user
     *
     * @param data The [AssessmentData] object
     */
    private fun showQuestions(data: AssessmentData?) {
        when {
            // Both a null result and an empty question list show the same empty-data message, and
            // neither changes the screen.
            data == null -> showMessage(R.string.err_empty_data)
            data.questions.isEmpty() -> showMessage(R.string.err_empty_data)
            else -> {
                // mAssessmentType is never set, so a non-empty type fails as an unset property
                if (assessmentType.isNotEmpty()) {
                    throw UninitializedPropertyAccessException("lateinit property mAssessmentType has not been initialized")
                }
                // This is the only place assessmentId is assigned, and the submit step depends on
                // it.
                assessmentId = data.assessmentId

                // Load questions
                AssessmentState.addQuestions(data.questions)

                // Go to review questions page
                supportFragmentManager.beginTransaction()
                        .replace(R.id.assessment_container, ReviewFragment())
                        .commit()
            }
        }
    }

    /* LiveData observers */
    /** Observes when question is loaded from server */
    private val questionsObserver = Observer<AssessmentData> { showQuestions(it) }

    /** Observes the submit operation of the ViewModel */
    private val submitObserver = Observer<ResponseBody> {
        // A failed submission (null) leaves the answers on screen to be sent again.
        if (it == null) {
            isProcessing(false)
            showMessage(R.string.err_message)
            return@Observer
        }
        // finish is called before onBackPressed, so the activity is already finishing when the
        // back handling runs, and it asks nothing.
        finish()
        toast("Answers submitted successfully")
        onBackPressed()
    }

    /**
     * Ticker
     */
    private val timerTask = Runnable {
        updateTimer()
    }

    /**
     * This class provides launch methods for [AssessmentCommunicationActivity]
     */
    companion object {
        fun createIntent(context: Context, module: String): Intent =
                context.intentFor<AssessmentCommunicationActivity>("com.brasaren.language:EXTRA_ASSESSMENT_LEVEL" to module)
    }
}
