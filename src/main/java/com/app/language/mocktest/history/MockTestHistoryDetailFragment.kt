/*
 * Lists the submissions for one mock test, named by the downloadid argument, through the shared
 * loadCommonList helper. Each row shows the student's name over the feedback, or over a prompt
 * when there is no feedback. A tap on the row opens the paper screen, and a tap on the second line
 * opens the feedback screen. The first view creation and every swipe refresh call load, and the
 * disposables are cleared in onDestroyView.
 */
package com.app.language.mocktest.history

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.language.main.mocktest.MockTestTeacherApi
import app.language.main.mocktest.MockTestTeacherApi.Submission
import app.util.hide
import app.util.loadCommonList
import com.brasaren.language.R
import com.brasaren.language.mocktest.history.MockTestPaperActivity
import com.brasaren.language.mocktest.history.MockTestTopicActivity
import io.reactivex.disposables.CompositeDisposable

/** The students who got one mock test (argument downloadid): a tap shows the paper, the second line the feedback. */
class MockTestHistoryDetailFragment : Fragment() {
    private val disposables = CompositeDisposable()
    /**
     * Read afresh on each access; a missing key gives an empty id.
     */
    private val downloadId get() = requireArguments().getString("downloadid").orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.common_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.inputSearch).hide()
        view.findViewById<RecyclerView>(R.id.commonList).layoutManager = LinearLayoutManager(context)
        view.findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        // A null responseList is mapped to an empty list before the helper sees it.
        requireView().loadCommonList(MockTestTeacherApi.getInstance().getSubmissions(downloadId).map { it.responseList.orEmpty() },
            R.string.err_empty_data, disposables) { list ->
            TwoLineAdapter(list, { it.studentName }, { it.feedback ?: getString(R.string.mock_give_feedback) }, ::openFeedback, ::openPaper)
        }
    }

    /**
     * The questions are copied into an ArrayList because this extra needs that type. Keys are
     * case-sensitive: this intent uses downloadId while openFeedback uses downloadid.
     */
    private fun openPaper(s: Submission) = startActivity(Intent(requireContext(), MockTestPaperActivity::class.java)
        .putParcelableArrayListExtra("questions", ArrayList(s.questions))
        .putExtra("passage", s.passage)
        .putExtra("passagedesc", s.passageDesc)
        .putExtra("isPassage", s.isPassage)
        .putExtra("downloadId", downloadId)
        .putExtra("studentId", s.studentId)
        .putExtra("type", s.type)
        .putExtra("studentName", s.studentName))

    private fun openFeedback(s: Submission) = startActivity(Intent(requireContext(), MockTestTopicActivity::class.java)
        .putExtra("downloadid", downloadId)
        .putExtra("studentId", s.studentId)
        .putExtra("filePath", s.filePath ?: requireArguments().getString("filepath"))
        .putExtra("feedback", s.feedback)
        .putExtra("name", s.studentName))

    override fun onDestroyView() {
        // Cleared with the view rather than the fragment, so results never reach a destroyed view;
        // clear leaves the container usable for the next view's load.
        disposables.clear()
        super.onDestroyView()
    }
}
