/*
 * Shows the user's contest history as a list and passes a tapped entry to the hosting activity.
 * onViewCreated builds the list and its HistoryAdapter, onActivityCreated subscribes
 * historyObserver to the view model's contestHistory, and onStart asks for a fetch or shows an
 * offline message. Each emitted list either replaces the adapter's items wholesale or swaps the
 * list for an empty-history message. Taps reach the adapter's itemClick lambda through
 * ContestItemClickListener, and entries dated today are not passed on.
 */
package brasaren.contest

import android.content.Context
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.language.main.common.base.BaseFragment3
import app.language.main.ui.contest.ContestSummary.ContestHistory
import app.language.main.ui.util.SessionUtils
import com.brasaren.language.R
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_contest_history.view.*
import app.util.show as display
import app.util.hide
import app.util.inflate
import app.util.isOnline as isConnectedToInternet
import shared.android.ui.view.extensions.showCompoundDrawables
import app.util.string
import app.util.toast
import java.text.SimpleDateFormat
import java.util.Date

class ContestHistoryFragment : BaseFragment3<ContestViewModel>() {
    private var listener: OnContestHistoryItemSelectedListener? = null

    interface OnContestHistoryItemSelectedListener {
        fun onContestHistoryItemSelected(item: ContestHistory)
    }

    override fun getMenu(): Int = 0
    override fun getLayout(): Int = R.layout.common_list_horizontal_progress

    /**
     * Runs on every contestHistory emission; the cast to HistoryAdapter relies on onViewCreated
     * having set that adapter before onActivityCreated registers this observer.
     */
    private val historyObserver = Observer<List<ContestHistory>> {
        if (it.isEmpty()) {
            commonHorizontalList.hide()
            commonHorizontalMessage.text = string(R.string.err_empty_history)
            commonHorizontalMessage.showCompoundDrawables(
                    drawableResTop = R.drawable.ic_trophy_white_24dp
            )
        } else {
            commonHorizontalMessage.hide()
            with(commonHorizontalList) {
                display()
                with(adapter as HistoryAdapter) {
                    // Clearing and then adding refills the shared items list in place, and
                    // notifyDataSetChanged redraws every row because no per-item diff is computed.
                    items.clear()
                    items.addAll(it)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Binds ContestHistory entries to rows; items is public so the observer can refill it, and
     * itemClick is handed to each view holder for the row's click listener.
     */
    class HistoryAdapter(
            val items: ArrayList<ContestHistory> = ArrayList(),
            private val itemClick: (item: ContestHistory) -> Unit
    ) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            return HistoryViewHolder(
                    v = parent.inflate(R.layout.item_contest_history),
                    itemClick = itemClick
            )
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            val item = items[position]
            with(holder.itemView) {
                contestTitle.text = item.title
                // Two-line label with a plain "Marks" caption and then the score at 1.5 times the
                // text size, e.g. marks 42 shows "Marks" above a larger "42".
                contestMarks.text = buildSpannedString {
                    append("Marks\n")
                    inSpans(RelativeSizeSpan(1.5f)) {
                        append(item.marks.toString())
                    }
                }
                contestDate.text = item.date
                // A fresh listener on each bind captures the item now at this position, so a
                // recycled row reports the entry it currently shows.
                setOnClickListener(ContestItemClickListener(holder, item))
            }
        }

        class HistoryViewHolder(
                v: View,
                val itemClick: (ContestHistory) -> Unit
        ) : RecyclerView.ViewHolder(v)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener; any other context fails at once with a
        // RuntimeException rather than later on a tap.
        listener = if (context is OnContestHistoryItemSelectedListener) {
            context
        } else {
            throw RuntimeException(
                    "$context must implement OnContestHistoryItemSelectedListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(
                this
        )[ContestViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(commonHorizontalList) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ContestHistoryFragment.context)
            adapter = HistoryAdapter(
                    itemClick = {
                        // A contest dated today is not opened from the history list
                        if (it.date == SimpleDateFormat("dd MMMM yyyy").format(Date())) {
                            // This is exact string equality with today formatted as "dd MMMM yyyy"
                            // in the default locale, so a date written in any other format never
                            // matches and the entry opens.
                            showMessage(R.string.msg_same_contest_date)
                        } else {
                            listener?.onContestHistoryItemSelected(it)
                        }
                    }
            )
        }
        setTitle(R.string.title_fragment_contest_history)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        with(mViewModel.contestHistory) {
            // Removing first keeps historyObserver registered once even when onActivityCreated
            // runs again for a recreated view.
            removeObserver(historyObserver)
            observe(this@ContestHistoryFragment, historyObserver)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the fragment fetches again; when offline, only the
        // message and its icon change and the list is left as it was.
        if (context!!.isConnectedToInternet()) {
            val userId = SessionUtils.getUserId(context!!)
            val userRole = SessionUtils.getUserRole(context!!)
            mViewModel.fetchContestHistory(userId.toString(), userRole)
        } else {
            showMessage(R.string.err_no_internet)
            commonHorizontalMessage.text = string(R.string.msg_no_internet)
            commonHorizontalMessage.showCompoundDrawables(
                    drawableResTop = R.drawable.ic_portable_wifi_off_white_24dp
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a detached fragment never calls back into an activity it no longer belongs
        // to.
        listener = null
    }

    override fun showMessage(message: Int) {
        toast(message)
    }

    override fun isProcessing(process: Boolean) {

    }
}
