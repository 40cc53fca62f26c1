/*
 * Runs a contest as a chain of fragments in one container: a level list, an intro screen for the
 * chosen level, a question pager and a result screen. Each step starts from a listener callback
 * raised by the fragment before it. Selecting a level starts an assessment load in
 * BondContestViewModel. handleResultState reacts to that load by updating the intro screen and, on
 * success, storing the assessment id and selecting the assessment in AssessmentActions. Questions,
 * answers and the score come from AssessmentActions. That shared state is cleared on a fresh
 * launch and when the activity is destroyed other than for a configuration change.
 */
package com.brasaren.language.ui.contest.ruskin

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brasaren.language.R
import com.brasaren.language.widget.LockableViewPager
import com.google.android.material.snackbar.Snackbar
import app.assessment.ui.question.AssessmentQuestionFragment as AssessmentFragment
import app.lang.learning.feature.assessment.data.AssessmentActions
import app.contest.level.ContestLevelFragment as BondContestFragment
import app.contest.level.GuideFragment as BondContestIntroFragment
import app.contest.level.RuskinContestFragment as BondContestQuestionFragment
import app.contest.level.ContestResultFragment as BondContestResultFragment
import app.contest.level.GuideCloseListener
import app.core.main.feature.contest.BondContestViewModel
import app.core.main.feature.contest.ContestModels
import app.core.main.feature.prefs.SessionUtils
import app.core.main.base.activity.BaseActivity3
import app.util.currentDate
import app.util.ViewUtils
import app.common.data.Resource
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class RuskinContestActivity : BaseActivity3<BondContestViewModel>(),
    BondContestFragment.OnContestLevelSelectedListener, BondContestIntroFragment.OnStartContestListener,
    AssessmentFragment.Listener, BondContestQuestionFragment.Callback2 {

    override fun getLayout(): Int {
        return R.layout.common_container
    }

    override fun isProcessing(processing: Boolean) = Unit

    override fun getMenuId(): Int {
        return 0
    }

    /**
     * Set when a level is chosen, saved in onSaveInstanceState and restored in onInit.
     * onContestEnded dereferences it with !!, so a level must have been selected before the
     * contest ends.
     */
    var levelId: String? = null
    /**
     * Not saved in the instance state; when it is null, the result screen receives an empty
     * assessment id.
     */
    var assessmentId: String? = null
    /**
     * Set only when this activity creates these fragments. The ?.let calls in the callbacks and in
     * handleResultState do nothing while these fields are null.
     */
    var introFragment: BondContestIntroFragment? = null
    var questionFragment: BondContestQuestionFragment? = null

    val resultObserver = Observer<Resource<ContestModels>> { handleResultState(this, it) }

    override fun onStartContest() {
        val questions = AssessmentActions.questions
        if (questions.isEmpty()) {
            val progressBar = findViewById<View>(R.id.progressBar)
            ViewUtils.showInfo(progressBar, "Quiz question set not found, please try later...")
        } else {

            questionFragment = BondContestQuestionFragment().apply {
                arguments = bundleOf("com.brasaren.language:BUNDLE_KEY_CONTEST_QUESTIONS" to questions)
            }

            supportFragmentManager.beginTransaction().apply {
                replace(R.id.container, questionFragment!!)
                commit()
            }
        }
    }

    override fun onLevelSelected(level: ContestModels.ContestLevel) {
        levelId = level.id.toString()
        // Without a network no load is started, but the intro screen below is still shown. Its
        // start button is only revealed by handleResultState after a successful load.
        if (ViewUtils.isNetworkAvailable(this)) {
            val viewModel = requireViewModel()
            viewModel.assessmentLoader.load(levelId!!, viewModel.authToken)
        } else {
            showMessage(R.string.err_no_internet)
        }

        val desc = ViewUtils.getStringRes(this, R.string.msg_ruskin_contest)

        introFragment = BondContestIntroFragment().apply {
            arguments = bundleOf(
                "com.brasaren.language:BUNDLE_KEY_CONTEST_TITLE" to "Meet Ruskin Bond Contest",
                "com.brasaren.language:BUNDLE_KEY_CONTEST_SUMMARY" to desc,
                "com.brasaren.language:BUNDLE_KEY_CONTEST_QUESTION_COUNT" to "Answer 5 multiple choice questions",
                "com.brasaren.language:BUNDLE_KEY_CONTEST_DURATION" to "1 minute duration"
            )
        }

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, introFragment!!)
            // Only this step goes on the back stack, so Back from the intro returns to the level
            // list. The question and result screens replace the container without a back stack
            // entry.
            addToBackStack(null)
            commit()
        }
    }

    override fun onContestEnded(startTime: String, endTime: String, timeTaken: String) {

        val date = currentDate("yyyy-MM-dd")
        val result = AssessmentActions.result

        val contestResult = ContestModels.Result(
            SessionUtils.getUserId(this).toString(),
            levelId!!,
            timeTaken,
            result.score().toString(),
            date,
            "",
            startTime,
            endTime
        )

        // For example, if no successful load has set assessmentId, the result fragment gets ""
        // here.
        val contestAssessmentId = assessmentId ?: ""

        val fragment: Fragment = BondContestResultFragment().apply {
            arguments = bundleOf(
                "com.brasaren.language:BUNDLE_KEY_CONTEST_RESULT" to contestResult,
                "com.brasaren.language:BUNDLE_KEY_ASSESSMENT_ID" to contestAssessmentId
            )
        }

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment)
            commit()
        }
    }

    override fun onNextQuestion() {
        questionFragment?.let {
            // With 5 pages and the pager on index 3, the next index 4 is below 5 and the pager
            // advances. On index 4 the next index 5 is not below 5, so the answers are submitted
            // instead.
            val currentQuestionIndex = it.requireView().findViewById<LockableViewPager>(R.id.ruskinQuestionPager).currentItem
            val nextQuestionIndex = currentQuestionIndex + 1
            val adapter = it.adapter
            if (nextQuestionIndex < adapter.count) {
                it.requireView().findViewById<LockableViewPager>(R.id.ruskinQuestionPager)
                    .setCurrentItem(nextQuestionIndex, true)
            } else {
                it.submitResult()
            }
        }
    }

    /**
     * On the question screen Back opens the fragment's exit dialog instead of leaving. Any other
     * screen gets the default back handling.
     */
    override fun onBackPressed() = when (val fragment = supportFragmentManager.findFragmentById(R.id.container)) {
        is BondContestQuestionFragment -> fragment.mExitDialog.show()
        else -> super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only a fresh launch clears AssessmentActions; a recreated activity keeps the questions
        // and answers of a contest in progress.
        if (savedInstanceState == null) {
            AssessmentActions.reset()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("com.brasaren.language:STATE_LEVEL_ID", levelId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A rotation keeps the shared contest state for the recreated activity; any other
        // destruction clears it.
        if (!isChangingConfigurations) {
            AssessmentActions.reset()
        }
    }

    override fun showMessage(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    override fun onInit(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(BondContestViewModel::class.java)
        requireViewModel().assessmentState.observe(this, resultObserver)
        // Keeps the current value when there is no saved state or the key is absent.
        levelId = savedInstanceState?.getString("com.brasaren.language:STATE_LEVEL_ID") ?: levelId
        if (savedInstanceState == null) {
            val fragment = BondContestFragment()
            supportFragmentManager.beginTransaction().also {
                it.add(R.id.container, fragment)
                it.commit()
            }
        }
    }

    companion object {

        @JvmStatic
        fun handleResultState(binder: RuskinContestActivity, resource: Resource<ContestModels>) {
            // Loading states change nothing, so the intro screen keeps its current progress and
            // button visibility.
            if (resource is Resource.Loading) {
            } else if (resource is Resource.Failure) {
                binder.introFragment?.let {
                    // Connection failures and timeouts map to the no-internet message, an unknown
                    // host maps to the server-host message, and any other error maps to the
                    // empty-data message. The message is shown only if the intro screen exists.
                    val errorResourceId = when (resource.error) {
                        is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                        else -> com.brasaren.myelsalib.R.string.err_empty_data
                    }
                    val errorMessage = ViewUtils.getStringRes(binder, errorResourceId)
                    it.showError(errorMessage)
                }
            } else if (resource is Resource.Success<ContestModels>) {
                // A successful response with an empty assessment name is treated the same as empty
                // data.
                if (resource.data.assessmentName.isNotEmpty()) {
                    if (!resource.data.alreadyAttempted) {
                        // load assessment succeeded, update UI
                        binder.assessmentId = resource.data.assessmentId

                        // enable the start button, hide the progress bar
                        binder.introFragment?.let {
                            ViewUtils.hide(it.requireView().findViewById(R.id.contestLoading))
                            ViewUtils.show(it.requireView().findViewById(R.id.btnStartContest))
                        }

                        // set the current assessment to execute
                        AssessmentActions.selectedAssessment = resource.data.assessment
                    } else {

                        // load assessment succeeded but the given student has already given this contest
                        // show message indicating that the contest has been already done
                        binder.introFragment?.let {
                            ViewUtils.hide(it.requireView().findViewById(R.id.contestLoading))
                            // The snackbar is created once per intro fragment and reused on later
                            // results. It stays until its OK action runs GuideCloseListener.
                            if (it.snackbar == null) {
                                val view = it.requireView().findViewById<TextView>(R.id.errorMessage)
                                it.snackbar = Snackbar
                                    .make(view, R.string.err_retake_contest, Snackbar.LENGTH_INDEFINITE).apply {
                                        setAction(R.string.ok, GuideCloseListener(it))
                                    }
                            }
                            it.snackbar?.show()
                        }
                    }
                } else {
                    // service returned empty data
                    binder.introFragment?.showError(ViewUtils.getStringRes(binder, R.string.err_empty_data))
                }
            }
        }
    }
}
