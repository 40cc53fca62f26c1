/*
 * Shows a student's timeline as a vertical list with pull-to-refresh. The fragment shares
 * CurriculumViewModel2 with its host activity and asks the curriculum to load the student id from
 * its arguments, both on start and on refresh. One observer renders the timeline LiveData: loading
 * drives the refresh spinner, a failure shows a toast and the empty message, and a success
 * replaces the adapter's items. The list and the message view are toggled so that only one of them
 * is visible.
 */
package app.timeline

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.curriculum.model.CurriculumViewModel2
import app.curriculum.model.TimelineItem
import com.brasaren.language.R
import com.brasaren.myelsalib.R as LibR
import com.github.vipulasri.timelineview.TimelineView
import app.util.contextOf
import app.util.hide
import app.util.inflate
import app.util.isOnline as isNetworkAvailable
import app.util.drawableOf as loadDrawable
import app.util.setDrawableTop as setIcon
import app.util.show
import app.util.toast as showToast
import app.util.string as toText
import app.common.data.Resource
import core.base.BaseFragment
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_timeline.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

@Suppress("DEPRECATION")
class TimelineFragment : BaseFragment<CurriculumViewModel2>(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * Stores the id under the "studentsID" key that onStart and onRefresh read back. A
         * fragment created without this factory has no such argument, and those calls throw on !!.
         */
        fun newInstance(studentsId: String) : TimelineFragment {
            return TimelineFragment().apply {
                arguments = bundleOf("studentsID" to studentsId)
            }
        }
    }

    override val layout: Int
        get() = R.layout.common_list

    override val menu: Int
        get() = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Maps the base class's loading flag directly onto the same swipe spinner that the observer
     * drives.
     */
    override fun isProcessing(loading: Boolean) {
        commonSwipeRefresh.isRefreshing = loading
    }

    /**
     * Kept as a single instance so onActivityCreated can remove it before observing again. This
     * stops a second registration when the activity is created again for this fragment.
     */
    private val observer = Observer<Resource<List<TimelineItem>>> { item ->
        when (item) {
            is Resource.Loading -> {
                commonSwipeRefresh.isRefreshing = item.isLoading
            }

            is Resource.Failure -> {
                // Picks the message from the failure type. Connection or timeout errors give
                // no-internet, UnknownHostException gives the server-host error, and anything else
                // gives the empty-data error.
                showToast(when (item.throwable) {
                    is ConnectException, is TimeoutException, is SocketTimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> LibR.string.err_empty_data
                })

                showEmptyState()
            }

            is Resource.Success -> {
                // An empty successful list is shown the same way as a failure: as the empty state.
                if (item.data.isNotEmpty()) {
                    val newContents = item.data

                    commonList.show()
                    commonMessage.hide()
                    // Replaces the items rather than appending, so each load fully resets the
                    // list. The cast relies on onViewCreated having installed a TimelineAdapter.
                    commonList.run {
                        (adapter as TimelineAdapter).run {
                            items.clear()
                            items.addAll(newContents)

                            notifyDataSetChanged()
                        }
                    }
                } else
                    showEmptyState()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The fragment is the lifecycle owner, so updates arrive only while it is started.
        mViewModel.timeline.removeObserver(observer)
        mViewModel.timeline.observe(this, observer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping the model to the activity shares it, and its loaded timeline, with the
        // activity's other fragments. A fragment with no activity throws here.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(CurriculumViewModel2::class.java)
        } ?: throw RuntimeException("Invalid activity")
    }

    override fun onRefresh() {
        // Returns early when detached, because context!! below would throw.
        if (activity == null) return
        if (context!!.isNetworkAvailable()) {
            with (mViewModel) {
                // The result is not returned here; it arrives later through the timeline observer.
                curriculum.load(arguments?.getString("studentsID")!!, params)
            }
        } else showToast(R.string.err_no_internet)
    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the fragment starts, so returning to it refreshes the list. When
        // offline it only shows a toast and keeps the current content.
        if (context!!.isNetworkAvailable()) {
            with (mViewModel) {
                curriculum.load(arguments?.getString("studentsID")!!, params)
            }
        } else showToast(R.string.err_no_internet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonSwipeRefresh.setOnRefreshListener(this)

        commonList.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = TimelineAdapter()
        }
    }

    override fun showMessage(messageRes: Int) {
        showToast(messageRes)
    }

    /**
     * Hides the list and shows the message view with the timeline icon and the empty-timeline
     * text.
     */
    private fun showEmptyState() {
        commonList.hide()
        commonMessage.show()
        commonMessage.setIcon(R.drawable.ic_timeline_white_24dp)
        commonMessage.text = toText(R.string.msg_empty_timeline)
    }

    /**
     * The adapter owns a mutable items list that the observer fills. Its view type comes from
     * TimelineView using the position and the item count, so the first and last rows can draw
     * their line differently.
     */
    class TimelineAdapter(val items: ArrayList<TimelineItem> = arrayListOf()) : RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>() {
        inner class TimelineViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
            init {
                // The view type is used once, at creation, to set up the line. Holders are reused
                // only within the same type, so a reused holder keeps the correct line.
                itemView.findViewById<TimelineView>(R.id.timelineView).initLine(viewType)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            // The type depends on itemCount, so notifyDataSetChanged after a replace recomputes it
            // for every row. For example, the old last row becomes a middle row when items are
            // added.
            return TimelineView.getTimeLineViewType(position, itemCount)
        }

        override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
            val item = items[position]

            with(holder.itemView) {
                timelineTitle.text = item.title
                timelineTime.text = item.time
                timelineDate.text = item.date

                // Every row gets the same play marker, which is loaded again on each bind.
                timelineView.marker = contextOf(holder.itemView).loadDrawable(R.drawable.ic_play_circle_filled_white_36dp)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
            return TimelineViewHolder(parent.inflate(R.layout.item_timeline), viewType)
        }
    }
}
