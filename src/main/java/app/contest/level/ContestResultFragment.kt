/*
 * Shows the outcome of uploading a finished contest result. onViewCreated reads the result and
 * assessment id from arguments. Depending on the k.i check and resultPosted, it enqueues
 * BondContestResultService work through postResult, shows the dashboard button, or shows the
 * no-internet state. The service reports back through ContestResultReceiver, which forwards the
 * result code to ResultHandler. ResultHandler then redraws the fragment's views: code 1001 for
 * success, 2002 for no internet, and any other code for an error. resultPosted is saved in
 * instance state, so a recreated view does not post again on its own.
 */
package app.contest.level

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.ResultReceiver
import android.view.View
import androidx.core.app.JobIntentService
import app.contest.model.ContestResult
import app.core.base.BaseFragment
import com.brasaren.language.R
import com.brasaren.language.ui.contest.ruskin.BondContestResultService
import kotlinx.android.synthetic.main.fragment_contest_complete.*
import o.a.b.b.g.k
import java.lang.ref.WeakReference

/**
 * A simple [Fragment] subclass.
 */
class ContestResultFragment : BaseFragment() {

    /**
     * Filled from arguments in onViewCreated and sent to the service by postResult; a missing
     * parcelable throws at the !! there.
     */
    private lateinit var mContestResult: ContestResult
    /**
     * Empty when the argument is absent, and passed unchanged to the service.
     */
    private var assessmentId: String = ""
    /**
     * Becomes true as soon as work is enqueued, and it decides whether onViewCreated posts or only
     * shows the dashboard button.
     */
    private var resultPosted = false

    override fun getLayout(): Int = R.layout.fragment_contest_complete

    override fun getMenu(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new handler and receiver are made for each view, and the automatic post and the retry
        // button share the same receiver.
        val handler = ResultHandler(this)
        val receiver = ContestResultReceiver(handler)

        // The if/else inside always yields Unit, so the elvis branch runs only when there are no
        // arguments.
        arguments?.let {
            mContestResult = it.getParcelable<ContestResult>("com.brasaren.language:BUNDLE_KEY_CONTEST_RESULT")!!
            assessmentId = it.getString("com.brasaren.language:BUNDLE_KEY_ASSESSMENT_ID") ?: ""

            // A result posted before the view was recreated is not posted again.
            resultPosted = resultPosted || savedInstanceState?.getBoolean("resultPosted") == true
            // Posting is tried only when k.i on the context returns true; otherwise the
            // no-internet state is shown.
            if (k.i(context!!)) {
                if (!resultPosted) {
                    postResult(receiver)
                } else {
                    btnGoToDashboard.show()
                }
            }
            else {
                showNoInternetState()
            }
        } ?: showUploadErrorState()

        // The retry button ignores resultPosted, so each tap that passes the k.i check enqueues
        // another job.
        postContestResult.setOnClickListener {
            postResult(receiver)
        }

        btnGoToDashboard.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onViewCreated through savedInstanceState.
        outState.putBoolean("resultPosted", resultPosted)
    }

    fun showNoInternetState() {
        k.b(contestResultProgress)
        btnGoToDashboard.show()
        thankYouNote.text = k.d(this, R.string.msg_no_internet)
        thankYouMessage.text = k.d(this, R.string.msg_contest_upload_no_internet)
        imgThankYou.apply {
            k.g(this)
            setImageResource(R.drawable.img_rocket)
        }

        // Unlike showUploadErrorState, this also calls k.h on postContestResult, the view that
        // carries the retry listener.
        k.h(postContestResult)
    }

    /**
     * Used when there are no arguments, and by ResultHandler for any result code other than 1001
     * and 2002.
     */
    fun showUploadErrorState() {
        k.b(contestResultProgress)
        btnGoToDashboard.show()
        thankYouNote.text = k.d(this, R.string.title_contest_result_upload_error)
        thankYouMessage.text = k.d(this, R.string.msg_contest_upload_error)
        imgThankYou.apply {
            k.g(this)
            setImageResource(R.drawable.img_contest_error)
        }
    }

    private fun postResult(receiver: ContestResultReceiver) {
        if (k.i(context!!)) {
            // The intent has no component; enqueueWork sends it to BondContestResultService with
            // job id 2002, and the receiver travels as an extra so the service can send back a
            // code.
            val intent = Intent()
            intent.putExtra("com.brasaren.language:EXTRA_CONTEST_RESULT", mContestResult)
            intent.putExtra("com.brasaren.language:EXTRA_CONTEST_RECEIVER", receiver)
            intent.putExtra("com.brasaren.language:EXTRA_ASSESSMENT_ID", assessmentId)
            JobIntentService.enqueueWork(context!!, BondContestResultService::class.java, 2002, intent)
            // Set before any reply arrives, so a recreated view treats the result as posted even
            // if the service later reports failure.
            resultPosted = true

            // This fixed progress text stays until ResultHandler gets a code.
            thankYouNote.text = "Posting result..."
            thankYouMessage.text = ""
            imgThankYou.setImageResource(R.drawable.img_rocket)
            k.b(postContestResult)
        }
        else {
            // Without a connection, nothing is enqueued and resultPosted is left unchanged.
            k.a(thankYouMessage as View, R.string.err_no_internet)
        }
    }

    /**
     * Holds the fragment weakly so a pending message cannot keep it alive. Each branch also skips
     * the update when the fragment's view is gone, because the view lookups need a live view.
     */
    class ResultHandler(context: ContestResultFragment) : Handler() {

        private val fragment: WeakReference<ContestResultFragment> =
            WeakReference(context)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            // A null message gives a null what, so it falls into the error branch.
            when (msg?.what) {
                1001 -> {
                    fragment.get()?.takeIf { it.view != null }?.apply {
                        k.b(contestResultProgress)
                        btnGoToDashboard.show()
                        thankYouNote.text = k.d(this, R.string.thank_you)
                        thankYouMessage.text =
                            k.d(this, R.string.msg_contest_result_upload_success)
                        imgThankYou.apply {
                            k.g(this)
                            setImageResource(R.drawable.img_contest_success)
                        }
                    }
                }

                2002 -> {
                    fragment.get()?.takeIf { it.view != null }?.showNoInternetState()
                }

                else -> {
                    fragment.get()?.takeIf { it.view != null }?.showUploadErrorState()
                }
            }
        }
    }

    /**
     * With a handler given, onReceiveResult runs on that handler's thread. It forwards only the
     * code as an empty message, and resultData is dropped.
     */
    class ContestResultReceiver(private val handler: ResultHandler) : ResultReceiver(handler) {

        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)

            handler.sendEmptyMessage(resultCode)
        }
    }
}
