/*
 * Lists the mock tests sent by the signed-in teacher, fetched through loadCommonList by the
 * session user id as text. Each row shows the file name over its board, class and student count. A
 * tap opens the student list for that test with file_id and file_path. Loads run on view creation
 * and on every swipe refresh, and the disposables are cleared in onDestroyView.
 */
package com.app.language.mocktest.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.language.main.mocktest.MockTestTeacherApi
import app.session.SessionUtils
import app.util.hide
import app.util.loadCommonList
import com.brasaren.language.R
import com.brasaren.language.mocktest.history.MockTestHistoryStudentActivity
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.startActivity

/** The mock tests the teacher made; a tap lists the students who got it. */
class MockTestHistoryFragment : Fragment() {
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.common_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.inputSearch).hide()
        view.findViewById<RecyclerView>(R.id.commonList).layoutManager = LinearLayoutManager(context)
        view.findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        // Read on each load, so a refresh uses the current session's user.
        val teacherId = SessionUtils.getUserId(requireContext()).toString()
        requireView().loadCommonList(MockTestTeacherApi.getInstance().getHistory(teacherId).map { it.responseList.orEmpty() },
            R.string.err_empty_data, disposables) { papers ->
            TwoLineAdapter(papers, { it.fileName }, { "${it.board} | Class ${it.className} | ${it.students} students" }) {
                requireContext().startActivity<MockTestHistoryStudentActivity>("file_id" to it.downloadId, "file_path" to it.contentPath)
            }
        }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
