package app.mocktest.intro

import app.util.loadCommonList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
    interface Listener {
        fun openContentFragment(downloadId: String, contentPath: String, teacherName: String, filename: String)
    }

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
        val view = requireView()
        view.loadCommonList(MockTestApi.getInstance().getAssignedTests(SessionUtils.getUserId(requireContext()).toString()).map { it.responseList ?: emptyList() },
            R.string.err_empty_data, disposables) { TestAdapter(it) }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private inner class TestAdapter(private val tests: List<AssignedMockTest>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = tests.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val test = tests[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = test.fileName
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = test.teacherName
            holder.itemView.setOnClickListener {
                (activity as? Listener)?.openContentFragment(test.downloadId, test.contentPath, test.teacherName, test.fileName)
            }
        }
    }
}
