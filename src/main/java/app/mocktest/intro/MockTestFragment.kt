/*
 * Shows the mock tests given to the signed-in student in the common_list layout, loading when the
 * view is created and again on each swipe-to-refresh. load fetches the list for the session user
 * id, turns a missing list into an empty one, and passes it with an empty-data message and the
 * fragment's disposables to loadCommonList. A TwoLineAdapter then shows each test's file name over
 * its teacher name. Tapping a row hands its download id, path, teacher and file name to the host
 * activity's Listener, if the host implements one.
 */
package app.mocktest.intro

import app.util.loadCommonList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.language.mocktest.history.TwoLineAdapter
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.mocktest.intro.MockTestApi.AssignedMockTest
import app.session.SessionUtils
import app.util.hide
import com.brasaren.language.R
import io.reactivex.disposables.CompositeDisposable

/** The mock tests given to the signed-in student. */
class MockTestFragment : Fragment() {
    /**
     * The host activity implements this to open a given test.
     */
    interface Listener {
        fun openContentFragment(downloadId: String, contentPath: String, teacherName: String, filename: String)
    }

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.common_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.inputSearch).hide()
        view.findViewById<RecyclerView>(R.id.commonList).layoutManager = LinearLayoutManager(context)
        // A refresh repeats the whole fetch through load.
        view.findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        // requireView throws when there is no view; load is called only from onViewCreated and the
        // refresh listener, both while the view exists.
        val view = requireView()
        // The session user id is turned into a string for the path. Each refresh adds another
        // subscription to disposables; all of them are disposed together in onDestroyView.
        view.loadCommonList(MockTestApi.getInstance().getAssignedTests(SessionUtils.getUserId(requireContext()).toString()).map { it.responseList ?: emptyList() },
            R.string.err_empty_data, disposables) {
            TwoLineAdapter(it, { test -> test.fileName }, { test -> test.teacherName }) { test ->
                (activity as? Listener)?.openContentFragment(test.downloadId, test.contentPath, test.teacherName, test.fileName)
            }
        }
    }

    override fun onDestroyView() {
        // Disposes every fetch started by this view, including refreshes still running.
        disposables.clear()
        super.onDestroyView()
    }
}
