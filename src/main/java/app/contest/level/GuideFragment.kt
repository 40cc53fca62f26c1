/*
 * Shows a contest's title, summary, duration and question count from arguments, and lets the user
 * close the screen or start the contest. The host context must implement OnStartContestListener;
 * onAttach checks this, the start button calls it, and onDetach drops it. The snackbar field is
 * shown in onStart and dismissed in onStop, and GuideCloseListener dismisses it as well.
 */
package app.contest.level

import android.content.Context
import android.os.Bundle
import android.view.View
import app.core.base.BaseFragment
import com.brasaren.language.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_contest_guide.*
import o.a.b.b.g.k

/**
 * A simple [Fragment] subclass.
 */
class GuideFragment : BaseFragment() {

    private var listener: OnStartContestListener? = null
    internal var snackbar: Snackbar? = null

    interface OnStartContestListener {
        fun onStartContest()
    }

    /**
     * An empty message keeps the errorMessage view's current text; k.b on contestLoading and k.h
     * on errorMessage run either way.
     */
    fun showError(message: String) {
        k.b(contestLoading)

        if (message.isNotEmpty()) {
            errorMessage.text = message
        }

        k.h(errorMessage)
    }

    override fun getLayout(): Int = R.layout.fragment_contest_guide

    override fun getMenu(): Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to any other context throws, so the host must implement the interface before
        // this fragment is added.
        if (context is OnStartContestListener) {
            listener = context
        }
        else {
            throw RuntimeException("$context must implement OnStartContestListener")
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Cleared so a detached host is not referenced; after that, the start button does nothing.
        listener = null
    }

    override fun onStart() {
        super.onStart()
        snackbar?.show()
    }

    override fun onStop() {
        super.onStop()
        snackbar?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // Missing keys give null text, and with no argument bundle the layout's own text
            // stays. The question count is read as a string.
            contestTitle.text = it.getString("com.brasaren.language:BUNDLE_KEY_CONTEST_TITLE")
            guideSummary.text = it.getString("com.brasaren.language:BUNDLE_KEY_CONTEST_SUMMARY")
            contestDuration.text = it.getString("com.brasaren.language:BUNDLE_KEY_CONTEST_DURATION")
            overviewSummary.text = it.getString("com.brasaren.language:BUNDLE_KEY_CONTEST_QUESTION_COUNT")
        }

        // This button finishes the activity without dismissing the snackbar, unlike
        // GuideCloseListener.
        imgBtnCloseContestGuide.setOnClickListener {
            activity?.finish()
        }

        btnStartContest.setOnClickListener {
            listener?.onStartContest()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
