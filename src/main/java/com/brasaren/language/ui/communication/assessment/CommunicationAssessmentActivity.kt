/*
 * Runs one assessment from start to result: it reads the assessment type, activity and content
 * from the launching intent, loads the questions through AssessmentViewModel and puts the fragment
 * for that type code into R.id.assessment_container. State shared across the flow lives in fields:
 * questionText is filled when content arrives and later passed to the fill-in-the-blank fragments,
 * and elapsedSeconds is counted by a Handler-driven runnable. The submit button asks for
 * confirmation, stops the timer and works out the result off the main thread. showAssessmentResult
 * then schedules the upload, may report completion, and shows the results fragment.
 */
package com.brasaren.language.ui.communication.assessment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brasaren.language.R
import com.brasaren.language.ui.assessment.services.AssessmentResultJobService
import com.brasaren.language.ui.assessment.services.AssessmentStatusService
import com.brasaren.language.ui.dashboard.DashboardActivity
import app.assessment.ui.AssessmentView
import app.assessment.ui.QuestionFragment
import app.lang.learning.feature.assessment.question.FillBlankFragment as FtbOptionsFragment
import app.lang.learning.feature.assessment.question.FillBlankGrammarFragment as GrVocFragment
import app.language.main.ui.assessment.holders.MTFFragment
import app.language.main.ui.assessment.holders.ShortQuestionFragment
import app.lang.learning.feature.assessment.result.ResultFragment
import app.lang.learning.feature.assessment.data.AssessmentActions
import app.language.main.ui.assessment.viewmodel.AssessmentViewModel
import app.lang.lab.base.data.Assessment.AssessmentResult
import app.data.assessment.AssessmentType
import app.lang.learning.core.model.QuestionListData as AssessmentState
import app.language.main.core.base.BaseActivity3
import app.content.model.ActivityItem
import app.content.model.ActivityItem.ActivityContent as Content
import app.lang.learning.feature.assessment.result.ResultFragment2 as ResultsFragment
import app.lang.learning.feature.assessment.question.AssessmentTypeFragment as ActivityLevelFragment
import app.lang.learning.feature.assessment.AssessmentStatusRequest as StatusCheck
import app.session.SessionUtils
import com.afollestad.materialdialogs.MaterialDialog
import app.util.hide
import ext.android.view.common.util.hideKeyboard
import app.util.applyTint as setColor
import app.util.show
import app.util.showSnackbar as showMessage
import ext.android.view.common.util.toRequest
import kotlinx.android.synthetic.main.activity_assessment.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.uiThread
import java.text.DecimalFormat
import java.util.Calendar

/**
 * Hosts the fragments of an assessment: loads the content for the given assessment type,
 * runs the timer, submits the answers and shows the result.
 */
class CommunicationAssessmentActivity : BaseActivity3<AssessmentViewModel>(), AssessmentView, QuestionFragment.Listener
        , ResultsFragment.OnFragmentListener {

    private var startTimeMillis = 0L
    //total elapsed seconds
    private var elapsedSeconds: Int = 0
    // Null means no timer is running; every stop path removes timerRunnable and then clears this,
    // so updateTimer's reposting through the safe call ends.
    private var timerHandler: Handler? = null

    /*when set, a score above 85 is also reported to the status service*/
    private var hasCompletedAssessment: Boolean = false

    // These three lateinit fields are assigned in onInit from the launching intent's extras;
    // reading them before onInit runs throws.
    private lateinit var mAssessmentType: AssessmentType
    private lateinit var mActivity: ActivityItem
    private lateinit var mContent: Content
    // Only showContent assigns this, so the fill-in-the-blank fragments created in showAssessment
    // receive an empty string if content has not arrived yet.
    private var questionText: String = ""


    override fun getLayout(): Int = R.layout.activity_assessment

    override fun getHeaderMode(): Int = 0

    // The progress bar is looked up again on each call instead of being cached in a field.
    override fun isProcessing(processing: Boolean) {
        val progressBar = findViewById<ProgressBar>(R.id.assessmentProgressBar)
        if (processing) progressBar.show() else progressBar.hide()
    }

    override fun showAssessment() {
        // The assessment type code picks which fragment fills the container and whether the timer
        // starts; the matching-type codes in the first branch load their data on a background
        // thread and start no timer.
        when (mAssessmentType.code) {
            "MTF_SN", "MTF_UN", "MTF",  "LIST_GR_VOC" -> {
                isProcessing(true)
                doAsync {
                    // questionsWithAttempts returns a pair; its first and second values are handed
                    // to MTFFragment as they come, on the main thread via uiThread.
                    val questions = AssessmentActions.questionsWithAttempts()
                    uiThread {
                        isProcessing(false)
                        val fragment = MTFFragment.newInstance(questions.first, questions.second)
                        supportFragmentManager.beginTransaction()
                                .replace(R.id.assessment_container, fragment)
                                .commit()
                    }
                }
            }
            "FTB" -> {
                startTimer()

            }
            "FTB_UN_OPTIONS", "FTB_WRITING_OPTIONS", "FTB_GR_VOC_WITH_OPTION" -> {
                startTimer()
                //fill in the blank with options
                val questionFragment = FtbOptionsFragment.newInstance(questionText)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.assessment_container, questionFragment)
                        .commit()
            }
            "SHRT_QST" -> {
                startTimer()
                //fill in short question type
                val fragment = ShortQuestionFragment.newInstance(AssessmentActions.questions.toList(), "SHRT_QST")
                supportFragmentManager.beginTransaction()
                        .replace(R.id.assessment_container, fragment)
                        .commit()
            }
            "FTB_GR_VOC" -> {
                startTimer()
                //fill in the blank type
                val fragment = GrVocFragment.newInstance(questionText)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.assessment_container, fragment)
                        .commit()
            }
            else -> {
                // Every code that reaches this branch starts the timer, except the exact string
                // "Short Question".
                if (mAssessmentType.code != "Short Question") {
                    startTimer()
                }
                val fragment = ActivityLevelFragment()
                // The type code is passed to the fragment under a bundle key instead of through a
                // newInstance factory.
                fragment.arguments = bundleOf(
                        "com.brasaren.language:BUNDLE_EXTRA_ASSESSMENT_TYPE" to mAssessmentType.code)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.assessment_container, fragment)
                        .commit()
            }
        }

        // The submit button is shown for every branch, even while the matching-type questions are
        // still loading in the background.
        assessmentSubmit.show()
    }

    override fun onBackPressed() {
        // An empty container gives null, and null passes all three `!is` checks, so a back press
        // before any fragment is attached also opens the cancel dialog.
        val fragment = supportFragmentManager.findFragmentById(R.id.assessment_container)
        if (fragment !is QuestionFragment && fragment !is ResultFragment &&
                fragment !is ResultsFragment) {
            //ask before leaving an assessment that is still in progress
            MaterialDialog(this).show {
                title(text = "Cancel assessment")
                message(text = "Do you want to go back without completing the assessment?")
                positiveButton(text = "Yes") {
                    //clear timers
                    timerHandler?.removeCallbacks(timerRunnable)
                    timerHandler = null
                    finish()
                }
                negativeButton(text = "No") { it.dismiss() }
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // timerRunnable captures this activity, so pending posts are removed here; without this,
        // updateTimer would keep rescheduling itself after destroy.
        timerHandler?.removeCallbacks(timerRunnable)
        timerHandler = null
        super.onDestroy()
    }

    override fun showResult() {
        // Unlike showAssessmentResult, this adds the transaction to the back stack, so a back
        // press returns to the previous fragment.
        val fragment = ResultFragment.newInstance(AssessmentActions.questions)
        supportFragmentManager.beginTransaction()
                .replace(R.id.assessment_container, fragment)
                .addToBackStack(null)
                .commit()
    }

    // The message is shown through the showSnackbar extension, called on the progress bar view.
    override fun showMessage(messageResId: Int) {
        val progressBar = findViewById<ProgressBar>(R.id.assessmentProgressBar)
        progressBar.showMessage(messageResId)
    }

    /**
     * Shows the assessment timer and schedules its first update one second later,
     * replacing any timer that is already running
     */
    private fun startTimer() {
        //show assessment timer
        findViewById<TextView>(R.id.assessmentTimer).show()
        // A timer that is already running is cancelled first, so two chains of timerRunnable never
        // tick at once; elapsedSeconds is not reset, so a restarted timer continues the earlier
        // count.
        timerHandler?.let {
            it.removeCallbacks(timerRunnable)
            timerHandler = null
        }
        // Handler() binds to the looper of the calling thread, and the first tick is posted one
        // second later.
        timerHandler = Handler()
        timerHandler?.postDelayed(timerRunnable, 1000)
    }

    /**
     * Shows the loaded assessment content, or an error message when it is missing or empty
     *
     * @param data     assessment content that is loaded from data source
     */
    private fun showContent(data: AssessmentState?) {
        when {
            // A null state and a state with no questions both show the same empty-data message and
            // replace no fragment.
            data == null -> showMessage(R.string.err_empty_data)
            data.questions.isEmpty() -> showMessage(R.string.err_empty_data)
            else -> {
                questionText = data.questionText
                // The description button is shown only for non-empty question text and codes
                // outside the fill-in-the-blank and LIST_GR_VOC set; for example, "MTF" with text
                // shows it, while "FTB_UN" never does.
                if (questionText.isNotEmpty()) {
                    val code = mAssessmentType.code
                    if (code != "FTB" && code != "FTB_UN" && code != "FTB_SN" &&
                            code != "FTB_GR_VOC" && code != "FTB_GR_VOC_WITH_OPTION" &&
                            code != "FTB_UN_OPTIONS" && code != "FTB_WRITING_OPTIONS" &&
                            code != "LIST_GR_VOC") {
                        //set description
                        findViewById<ImageButton>(R.id.assessmentDesc)
                                .apply {
                                    show()
                                    setOnClickListener {
                                        // The click handler reads the questionText field when
                                        // clicked, so it always shows the latest loaded text.
                                        MaterialDialog(this@CommunicationAssessmentActivity).show {
                                            message(text = questionText)
                                        }
                                    }
                                }

                    }
                }

                // The questions are stored in AssessmentActions before the fragment is created, so
                // QuestionFragment and the later result calls read the same shared list.
                AssessmentActions.setQuestions(data.questions)
                val fragment = QuestionFragment.newInstance(mAssessmentType, true)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.assessment_container, fragment)
                        .commit()
            }
        }
    }

    /**
     * Hides the assessment controls, schedules the result upload and shows the results screen
     *
     * @param result contains the evaluated assessment result
     */
    override fun showAssessmentResult(result: AssessmentResult) {
        isProcessing(false)
        //hide timer
        findViewById<TextView>(R.id.assessmentTimer).hide()
        //hide description option
        findViewById<ImageButton>(R.id.assessmentDesc).hide()
        //hide submit button
        assessmentSubmit.hide()
        // The content, activity and type ids are converted with toInt, and typeId is asserted
        // non-null, so a null typeId throws here; elapsedSeconds is the value frozen when the
        // submit handler stopped the timer.
        AssessmentResultJobService.schedule(this,
                mContent.contentId.toInt(), mActivity.activityId.toInt(),
                mAssessmentType.typeId!!.toInt(), elapsedSeconds, result.score())
        // Both conditions are needed: the flag from the launching intent and a score strictly
        // above 85, so a score of exactly 85 reports nothing.
        if (hasCompletedAssessment && result.score() > 85) {
            val userId = SessionUtils.getUserId(this)
            AssessmentStatusService.enqueue(this, StatusCheck(this,
                    Calendar.getInstance(), "c", userId).toRequest())
        }
        // The results fragment receives the content, the result and the elapsed seconds as
        // parcelables and an int; this replace is not added to the back stack.
        val fragment = ResultsFragment()
        fragment.arguments = Bundle().apply {
            putParcelable("com.brasaren.language:BUNDLE_KEY_COMPLETED_CONTENT", mContent)
            putParcelable("com.brasaren.language:BUNDLE_KEY_ASSESSMENT_RESULT", result)
            putInt("com.brasaren.language:BUNDLE_KEY_TIME_TAKEN", elapsedSeconds)
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.assessment_container, fragment)
                .commit()
    }


    /**
     * Shows the elapsed time on the timer text-view, counts one more second and
     * schedules the next update after a second
     */
    private fun updateTimer() {
        findViewById<TextView>(R.id.assessmentTimer)
                .apply {

                    // Post-increment shows the count before this tick, so the first update, one
                    // second after start, displays 00:00 and leaves elapsedSeconds at 1.
                    val time = elapsedSeconds++
                    val format = DecimalFormat("00")
                    // Hours are shown only when non-zero; for example, 125 seconds formats as
                    // "02:05" and 3725 seconds as 1 h, 2 min, 5 s, that is "01:02:05".
                    val hours = time / 3600
                    val minutes = time % 3600 / 60
                    val seconds = time % 60
                    val timeStr = if (hours == 0) "${format.format(minutes)}:${format.format(seconds)}"
                    else "${format.format(hours)}:${format.format(minutes)}:${format.format(seconds)}"
                    text = timeStr
                    // Each tick schedules the next one, and the chain ends once timerHandler is
                    // null.
                    timerHandler?.postDelayed(timerRunnable, 1000)
                }
    }

    /**
     * Task that updates the assessment timer every second
     */
    private val timerRunnable = Runnable { updateTimer() }


    /**
     * Observer registered for live-data to listen and handle assessment content updated and
     * loaded
     */
    private val contentObserver = Observer<AssessmentState> { showContent(it) }

    companion object {

        /**
         * Creates and return assessment activity launching intent used by caller activity to
         * launch activity for the assessment type specified
         *
         * @param type   type of assessment
         * @param activity activity for the assessment type
         * @return intent to be used for launching assessment activity
         */
        fun newIntent(
                context: Context,
                type: AssessmentType,
                activity: ActivityItem, content: Content, hasCompletedAssessment: Boolean
        ): Intent {
            // The extra keys here must match those read in onInit; type, activity and content are
            // later read back with getParcelableExtra.
            return context.intentFor<CommunicationAssessmentActivity>(
                    "com.brasaren.language:EXTRA_ASSESSMENT_TYPE" to type,
                    "com.brasaren.language:EXTRA_ACTIVITY" to activity,
                    "com.brasaren.language:EXTRA_ASSESSMENT_CONTENT" to content,
                    "com.brasaren.language:EXTRA_HAS_COMPLETED_ASSESSMENT" to hasCompletedAssessment
            )
        }

    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The progress bar is tinted white only on versions below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById<ProgressBar>(R.id.assessmentProgressBar)
                    .setColor(android.R.color.white)
        }
        startTimeMillis = Calendar.getInstance().timeInMillis

        // The extras are read before the observer is registered, because showContent reads
        // mAssessmentType when state arrives.
        mAssessmentType = intent.getParcelableExtra("com.brasaren.language:EXTRA_ASSESSMENT_TYPE")
        mContent = intent.getParcelableExtra("com.brasaren.language:EXTRA_ASSESSMENT_CONTENT")
        mActivity = intent.getParcelableExtra("com.brasaren.language:EXTRA_ACTIVITY")
        hasCompletedAssessment = intent.getBooleanExtra("com.brasaren.language:EXTRA_HAS_COMPLETED_ASSESSMENT", false)
        viewModel = ViewModelProviders.of(this).get(AssessmentViewModel::class.java)

        // Observing with this activity as lifecycle owner delivers state only while the activity
        // is active; loadAssessment then requests content for the chosen type.
        viewModel.state.observe(this, contentObserver)
        viewModel.loadAssessment(mAssessmentType)
        assessmentSubmit.setOnClickListener {
            MaterialDialog(this).show {
                title(text = "Submit assessment")
                message(text = "Are you sure you want to finish taking assessment?")
                // Every Yes path stops the timer first, so elapsedSeconds no longer changes before
                // it is passed on.
                positiveButton(text = "Yes") { dialog ->
                    timerHandler?.removeCallbacks(timerRunnable)
                    timerHandler = null
                    when (mAssessmentType.code) {
                        "MTF_SN", "MTF_UN", "MTF",  "LIST_GR_VOC" -> {
                            // This cast assumes showAssessment has already replaced the container
                            // with an MTFFragment; if the submit is pressed while the questions
                            // are still loading, the container holds another fragment and the
                            // submit is ignored.
                            val fragment = supportFragmentManager.findFragmentById(R.id.assessment_container) as? MTFFragment
                                    ?: return@positiveButton
                            // The questions and attempts are read from the fragment on the main
                            // thread, then passed into the background result call.
                            val questions = fragment.questions
                            val attempts = fragment.attempts
                            isProcessing(true)
                            this@CommunicationAssessmentActivity.doAsync {
                                val result = AssessmentActions.result(questions, attempts)
                                uiThread { showAssessmentResult(result) }
                            }
                            dialog.dismiss()
                        }
                        "Short Question", "ShortQuestion_SN", "ShortQuestion_UN",
                        "ShortQuestion_GR_VOC", "SHRT_QST", "ShortQuestion_WRITING",
                        "Complete_The_Following_SN", "Complete_The_Following_UN" -> {
                            //short question type assessment
                            finishAffinity()

                            val intent = intentFor<DashboardActivity>().apply {
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            }
                            startActivity(intent)
                            dialog.dismiss()
                        }
                        "FTB_GR_VOC", "FTB_SN", "FTB_UN" -> {
                            // Before the result is computed, the keyboard is hidden, with the
                            // description button passed as the view.
                            hideKeyboard(this@CommunicationAssessmentActivity.findViewById<ImageButton>(R.id.assessmentDesc))
                            isProcessing(true)
                            this@CommunicationAssessmentActivity.doAsync {
                                val result = AssessmentActions.result()
                                uiThread { showAssessmentResult(result) }
                            }
                            dialog.dismiss()
                        }
                        else -> {
                            isProcessing(true)
                            this@CommunicationAssessmentActivity.doAsync {
                                // The parameterless result call works from the questions stored by
                                // setQuestions in showContent.
                                val result = AssessmentActions.result()
                                uiThread { showAssessmentResult(result) }
                            }
                            dialog.dismiss()
                        }
                    }
                }
                negativeButton(text = "No") { it.dismiss() }
            }
        }
    }
}
