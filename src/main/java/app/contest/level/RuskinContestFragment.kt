/*
 * Runs a timed contest quiz that shows one question per page and counts down from 60 seconds.
 * onViewCreated builds a pager of question fragments from the arguments and turns off swiping.
 * Each page change submits the answer on the page just left and refreshes the question counter and
 * progress bar. A runnable, posted every second through a Handler that exists only between onStart
 * and onStop, updates the timer views. The countdown is held while the exit dialog is open, and
 * when it runs out the start time, end time and elapsed time go to the host, which must implement
 * Callback2.
 */
package app.contest.level

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.adapter.BaseFragmentPagerAdapter
import app.assessment.ui.question.AssessmentQuestionFragment
import app.attachment.Attachment
import app.base.data.model.Question
import app.base.ui.BaseFragment2
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import com.brasaren.language.widget.CircularProgressView
import com.brasaren.language.widget.LockableViewPager
import java.text.DecimalFormat

/**
 * Timed contest quiz fragment
 */
class RuskinContestFragment : BaseFragment2(), ViewPager.OnPageChangeListener {
    /**
     * Set on each onStart, so after a restart it holds the latest start rather than the first.
     */
    private var startTime: String = ""
    private var currentTime: String = ""
    /**
     * Lowered once per tick and never reset, so a stop and restart resumes the countdown; it
     * reaches -1 on the tick that ends the contest.
     */
    private var remainingSeconds = 60
    /**
     * No zero padding: 5 shows as "5", not "05".
     */
    private val secondsFormat = DecimalFormat("##")
    /**
     * Built on first use, which needs an attached context; the negative button leaves the contest
     * running.
     */
    val mExitDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.warning)
            message(text = "You are about to cancel current contest. Are you sure you want to exit?")

            positiveButton(R.string.yes, click = ExitDialogConfirmHandler(this@RuskinContestFragment))
            negativeButton(R.string.no)
        }
    }


    /**
     * Ticks posted through a null handler are dropped, so the countdown runs only while the
     * fragment is started.
     */
    private var handler: Handler? = null
    /**
     * With 60 seconds left, the first tick shows 59. When the decrement reaches -1, nothing is
     * reposted, so submitResult ends the chain of ticks.
     */
    private val timerRunnable: Runnable by lazy { Runnable {
        when {
            // The countdown is paused while the exit dialog is open
            mExitDialog.isShowing -> handler?.postDelayed(timerRunnable, 1_000)
            (--remainingSeconds < 0) -> submitResult()
            else -> {
                view!!.findViewById<TextView>(R.id.ruskinTimer).also {
                    it.text = "${secondsFormat.format(remainingSeconds)}"
                }
                view!!.findViewById<CircularProgressView>(R.id.ruskinTimerProgress).also {
                    it.setProgress(remainingSeconds)
                }

                // Below ten seconds each tick replays the same pulse animation, which is built
                // once and rebuilt only after onStop clears it.
                if (remainingSeconds < 10) {
                    view!!.findViewById<TextView>(R.id.ruskinTimer).also {
                        if (animatorSet == null) {
                            animatorSet = AnimatorSet().apply {
                                duration = 800
                                interpolator = AccelerateDecelerateInterpolator()
                                playTogether(arrayListOf<Animator>().apply {
                                    add(ObjectAnimator.ofFloat(it, "ScaleX", 0.0f, 1.2f, 1.0f))
                                    add(ObjectAnimator.ofFloat(it, "ScaleY", 0.0f, 1.2f, 1.0f))
                                })
                            }
                        }

                        animatorSet?.start()
                    }
                }

                handler?.postDelayed(timerRunnable, 1_000)
            }
        }
    } }
    /**
     * Set in onAttach and cleared in onDetach, so a result submitted while detached is not
     * delivered.
     */
    private var callback: Callback2? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * Index of the page whose answer is submitted when the pager moves away from it.
     */
    private var currentPage = 0

    /**
     * Looks the pager up on each access and relies on the adapter set in onViewCreated.
     */
    val adapter
        get() = view!!.findViewById<LockableViewPager>(R.id.ruskinQuestionPager).adapter as QuestionPagerAdapter

    override fun getLayout() = R.layout.fragment_ruskin_contest
    override fun getMenu() = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context !is Callback2) {
            throw RuntimeException("$context must implement RuskinContestFragment.Callback")
        }

        callback = context
    }

    override fun onDetach() {
        super.onDetach()

        callback = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Leaving a page submits the answer of the fragment on the page just left, then shows the new
     * page as question number index plus one.
     */
    override fun onPageSelected(position: Int) {
        (adapter.registeredFragments[currentPage] as AssessmentQuestionFragment).submitAnswer()
        currentPage = position
        updateProgress(position+1)
    }

    override fun onStart() {
        super.onStart()
        // Cancels any pending tick before the new handler starts, so only one chain of ticks runs.
        handler?.removeCallbacks(timerRunnable)
        handler = null

        handler = Handler()
        startTime = Attachment.currentTime()
        handler?.postDelayed(timerRunnable, 1_000)
    }

    override fun onStop() {
        animatorSet?.removeAllListeners()
        animatorSet = null
        super.onStop()

        handler?.removeCallbacks(timerRunnable)
        handler = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val timerView = view.findViewById<TextView>(R.id.ruskinTimer)
        timerView.text = remainingSeconds.toString()
        view.findViewById<LockableViewPager>(R.id.ruskinQuestionPager).setSwipeable(false)

        arguments?.also {
            // The question list is required, and a missing list throws here.
            val questions = it.getParcelableArrayList<Question>("com.brasaren.language:BUNDLE_KEY_CONTEST_QUESTIONS")!!
            view.findViewById<LockableViewPager>(R.id.ruskinQuestionPager).addOnPageChangeListener(this)
            view.findViewById<LockableViewPager>(R.id.ruskinQuestionPager).adapter = QuestionPagerAdapter(childFragmentManager, questions)
            updateProgress(1)
        }

        view.findViewById<ImageButton>(R.id.ruskinClose).setOnClickListener {
            mExitDialog.show()
        }
    }

    /**
     * Takes a 1-based question number: page index 2 of 10 questions shows 3 of 10 and sets the bar
     * to 3.
     */
    fun updateProgress(position : Int) {
        val questionCount = requireView().findViewById<TextView>(R.id.ruskinQuestionCount)
        questionCount.text = getString(R.string.temp_contest_question_count, position, adapter.count)
        val loadingProgress = requireView().findViewById<ProgressBar>(R.id.ruskinSeekBar)
        loadingProgress.progress =  position
    }
    fun submitResult() {
        currentTime = Attachment.currentTime()
        val decimalFormat = DecimalFormat("00")
        // Clamps the -1 left by an expired timer to 0.
        val remainingSecondsNew = if (remainingSeconds < 0) 0 else remainingSeconds
        // Time spent out of the 60 second limit
        val elapsed = "00:00:${decimalFormat.format(60 - remainingSecondsNew)}"
        callback?.onContestEnded(startTime, currentTime,elapsed)
    }
    class QuestionPagerAdapter(manager: FragmentManager, private val questions: List<Question>) : BaseFragmentPagerAdapter<Fragment>(manager) {
        override fun getItem(position: Int) = AssessmentQuestionFragment.newInstance(questions[position])
        override fun getCount() = questions.size
    }

    /**
     * Required by OnPageChangeListener; scroll events are not used.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Implemented by the host context, which onAttach checks.
     */
    interface Callback2 {
        fun onContestEnded(startTime: String, currentTime: String, elapsed: String)
    }

    companion object

}
