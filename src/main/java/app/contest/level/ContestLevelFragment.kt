/*
 * Shows a vertical list of contest levels that a view model loads for the current user, and hands
 * a tapped level to the host activity. On each start the fragment checks connectivity and then
 * either asks the view model to load levels or shows an offline message. The view model's levels
 * LiveData then drives the progress view, an error message with an icon chosen by exception type,
 * or a refill of the adapter's list. A tap on a completed or locked level only shows a message.
 * Any other tapped level goes to the host, which must implement OnContestLevelSelectedListener and
 * is held from attach to detach.
 */
package app.contest.level

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.text.toSpanned as toSpannedString
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.language.base.view.BaseFragment3
import brasaren.contest.ContestLevelViewModel
import app.core.language.ui.contest.model.ContestLevel
import app.common.data.Resource
import com.brasaren.language.R
import app.utils.UserPreferences.getUserId
import app.util.hide
import app.util.inflate
import app.util.isOnline as isNetworkAvailable
import app.util.hide as makeGone
import app.util.setDrawableTop as setDrawable
import app.util.showSnackbar as setMessage
import app.util.setSpannedText as setMessage
import app.util.show
import kotlinx.android.synthetic.main.fragment_contest_level.*
import kotlinx.android.synthetic.main.item_contest_level.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class ContestLevelFragment : BaseFragment3<ContestLevelViewModel>() {

    /**
     * Set in onAttach and cleared in onDetach; the click handler uses a safe call, so a tap while
     * detached does nothing.
     */
    var levelListener: OnContestLevelSelectedListener? = null

    /**
     * Reacts to each Resource state; a Success refills the LevelAdapter's own list in place rather
     * than replacing the adapter.
     */
    val levelsObserver: Observer<Resource<List<ContestLevel>>> =
        Observer {
            when (it) {
                is Resource.Loading -> isProcessing(it.loading)

                is Resource.Failure -> {
                    // ConnectException and both timeout types map to the no-internet text with the
                    // wifi-off icon; UnknownHostException maps to the server-host text, and any
                    // other failure to the empty-data text, both with the error-outline icon.
                    showError(
                        messageRes = when (it.throwable) {
                            is ConnectException -> R.string.msg_no_internet
                            is SocketTimeoutException -> R.string.msg_no_internet
                            is TimeoutException -> R.string.msg_no_internet
                            is UnknownHostException -> R.string.err_server_host
                            else -> R.string.err_empty_data
                        },
                        iconRes = when (it.throwable) {
                            is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                            is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                            is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                            is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
                            else -> R.drawable.ic_error_outline_white_24dp
                        }
                    )
                }

                is Resource.Success -> {
                    // A Success must carry non-null data here, or this line throws.
                    val categories = it.data!!
                    commonHorizontalList.show()
                    commonHorizontalMessage.hide()
                    // The cast needs the adapter set in onViewCreated, which runs before
                    // onActivityCreated registers this observer.
                    with(commonHorizontalList.adapter as LevelAdapter) {
                        levels.clear()
                        levels.addAll(categories)
                        notifyDataSetChanged()
                    }
                }
            }
        }

    /**
     * Swaps the list for the message view; used both for load failures and for the offline check
     * in onStart.
     */
    fun showError(@StringRes messageRes: Int, @DrawableRes iconRes: Int) {
        commonHorizontalList.hide()
        commonHorizontalMessage.show()
        commonHorizontalMessage.setText(messageRes)
        commonHorizontalMessage.setDrawable(iconRes)
    }

    override fun getLayout() = R.layout.fragment_contest_level

    override fun getMenu() = 0

    override fun isProcessing(loading: Boolean) {
        when (loading) {
            true -> commonHorizontalProgress.show()
            false -> commonHorizontalProgress.hide()
        }
    }

    override fun showMessage(messageRes: Int) {
        commonHorizontalProgress.setMessage(messageRes)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Re-register so the observer is attached only once
        with(mViewModel.levels) {
            removeObserver(levelsObserver)
            // The fragment itself is the lifecycle owner, so updates arrive only while the
            // fragment is at least started.
            observe(this@ContestLevelFragment, levelsObserver)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails here with a RuntimeException naming
        // the context.
        levelListener = (context as? OnContestLevelSelectedListener)
            ?: throw RuntimeException("$context must implement OnContestLevelSelectedListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel =
            ViewModelProviders.of(this).get(ContestLevelViewModel::class.java)
    }

    override fun onDetach() {
        super.onDetach()
        levelListener = null
    }

    override fun onStart() {
        super.onStart()
        when {
            // Runs on every start, so returning to the screen reloads levels for the stored user
            // id; context must be attached.
            isNetworkAvailable(context!!) -> mViewModel.loadLevels(getUserId(context!!))
            else -> showError(messageRes = R.string.err_no_internet, iconRes = R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonHorizontalList.setHasFixedSize(true)
        commonHorizontalList.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
        commonHorizontalList.layoutManager = LinearLayoutManager(context)
        // Checks run in order, so a completed level gets the completed message even if it is also
        // locked; only unlocked, incomplete levels reach the listener.
        commonHorizontalList.adapter = LevelAdapter {
            when {
                it.isCompleted -> commonHorizontalProgress.setMessage("You have already completed this level")
                it.locked -> when (it.daysLeft) {
                    // daysLeft 0 reads as tomorrow; otherwise one is added, so daysLeft 2 shows
                    // "Level unlocks in 3 days".
                    0 -> commonHorizontalProgress.setMessage("Level unlocks tomorrow")
                    else -> commonHorizontalProgress.setMessage("Level unlocks in ${it.daysLeft + 1} days")
                }
                else -> levelListener?.onLevelSelected(it)
            }
        }
        imgBackRuskinContest.setOnClickListener {
             activity?.finish()
        }
    }

    /**
     * Holds a mutable list that the fragment's observer clears and refills; the click lambda is
     * passed through to each holder.
     */
    class LevelAdapter(
        val levels: ArrayList<ContestLevel> = arrayListOf(),
        val itemClick: (ContestLevel) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = levels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return LevelViewHolder(parent.inflate(R.layout.item_contest_level), itemClick)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as LevelViewHolder
            val level = levels[position]
            with(holder.itemView) {
                // Expects dateText to split on spaces into at least two parts; only the first two
                // are shown.
                val date: List<String> = level.dateText.split(" ")
                // Level numbers are 1-based, so the first row reads "Level 1".
                contestLevel.setText("Level ${holder.adapterPosition + 1}")
                levelDate.setMessage(SpannableStringBuilder().apply {
                    // The length is captured before appending, so both spans cover exactly the
                    // first date part; for "12 Mar" the row shows an enlarged bold "12" with "Mar"
                    // on the next line.
                    var length = this.length
                    append(date[0])
                    setSpan(StyleSpan(Typeface.BOLD), length, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(RelativeSizeSpan(1.5f), length, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    append("\n")
                    append(date[1])

                }.toSpannedString())

                when (level.locked) {
                    true -> imgContestLevelStatus.setImageResource(R.drawable.ic_lock_white_24dp)
                    false -> imgContestLevelStatus.setImageResource(R.drawable.ic_lock_open_white_24dp)
                }
                when {
                    level.isCompleted -> {
                        levelPoints.show()
                        levelPoints.setMessage(SpannableStringBuilder().apply {
                            var length = this.length
                            // Shows the first score's points, or 0 when scores is null or empty.
                            append("${level.scores?.firstOrNull()?.points ?: 0}")
                            setSpan(StyleSpan(Typeface.BOLD), length, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(RelativeSizeSpan(1.5f), length, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            append("\n")
                            append("Points")
                        }.toSpannedString())
                        imgContestLevelStatus.setImageResource(R.drawable.ic_trophy_white_24dp)
                    }
                    else -> {
                        // Rows are recycled, so hiding and clearing here stops a previous
                        // completed row's points from showing on an incomplete one.
                        levelPoints.makeGone()
                        levelPoints.text = ""
                    }
                }
                // Both the container and the level label forward the tap, with the bound level, to
                // the adapter's click handler.
                levelContainer.setOnClickListener { holder.itemClick(level) }
                contestLevel.setOnClickListener { holder.itemClick(level) }
            }
        }

        /**
         * Only carries the click lambda; views are reached through itemView in onBindViewHolder.
         */
        inner class LevelViewHolder(
            v: View,
            val itemClick: (ContestLevel) -> Unit
        ) : RecyclerView.ViewHolder(v)
    }

    /**
     * Implemented by the host activity; it receives only levels that are neither completed nor
     * locked.
     */
    interface OnContestLevelSelectedListener {
        fun onLevelSelected(level: ContestLevel)
    }
}
