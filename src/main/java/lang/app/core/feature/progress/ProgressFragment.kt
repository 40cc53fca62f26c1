/*
 * Lists a student's curriculum progress, one row per segment with its label and a whole-number
 * percentage. load() asks the activity-scoped CurriculumViewModel's repository for data, using the
 * user id from the arguments and the view model's class id. Results come back through the progress
 * LiveData. The observer turns them into a spinner state, an empty message or a new adapter.
 * Pull-to-refresh calls load() again, and without a connection only a toast is shown.
 */
package lang.app.core.feature.progress

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.data.Resource
import app.curriculum.data.CurriculumProgress
import app.curriculum.data.CurriculumViewModel
import app.util.hide
import app.util.inflate
import app.util.isOnline
import app.util.show
import app.util.toast
import core.base.BaseFragment
import com.brasaren.language.R
import com.brasaren.myelsalib.R as LibR
import kotlinx.android.synthetic.main.common_list.*

/** A student's progress per curriculum activity (percent done). */
class ProgressFragment : BaseFragment<CurriculumViewModel>() {
    override val layout get() = R.layout.common_list
    override val menu get() = 0

    private val observer = Observer<Resource<CurriculumProgress>> { result ->
        when (result) {
            is Resource.Loading -> isProcessing(result.isLoading)
            is Resource.Failure -> { toast(LibR.string.err_empty_data); showEmpty() }
            is Resource.Success -> if (result.data.segments.isEmpty()) showEmpty() else {
                commonMessage.hide()
                commonList.show()
                commonList.adapter = ProgressAdapter(result.data.segments)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity shares one CurriculumViewModel, and its classId, with the
        // activity's other fragments.
        mViewModel = ViewModelProviders.of(requireActivity()).get(CurriculumViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonList.layoutManager = LinearLayoutManager(context)
        commonSwipeRefresh.setOnRefreshListener { load() }
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // synthetic view fields are never touched without a view; a value already held is
        // delivered again when the view returns.
        mViewModel.progress.observe(viewLifecycleOwner, observer)
        load()
    }

    private fun load() {
        if (requireContext().isOnline())
            // The !! throws if the fragment was created without newInstance, since only
            // newInstance sets ARG_USER_ID.
            mViewModel.repository.loadProgress(requireArguments().getString(ARG_USER_ID)!!, mViewModel.classId)
        else toast(R.string.err_no_internet)
    }

    override fun isProcessing(isLoading: Boolean) {
        commonSwipeRefresh.isRefreshing = isLoading
    }

    private fun showEmpty() {
        commonList.hide()
        commonMessage.show()
        commonMessage.setText(R.string.err_empty_data)
    }

    private class ProgressAdapter(val items: List<CurriculumProgress.Segment>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(parent.inflate(android.R.layout.simple_list_item_2)) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = items[position].label
            // toInt drops any fraction, so 66.7 shows as 66%.
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = "${items[position].value.toInt()}%"
        }
    }

    companion object {
        /**
         * Prefixing the key with the package name keeps it apart from other keys in the arguments
         * bundle.
         */
        private const val ARG_USER_ID = "com.brasaren.language:ARG_USER_ID"

        fun newInstance(userId: String) = ProgressFragment().apply { arguments = bundleOf(ARG_USER_ID to userId) }
    }
}
