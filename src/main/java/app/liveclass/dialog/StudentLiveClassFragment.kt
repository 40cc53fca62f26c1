/*
 * Shows a user's live classes in a tabbed list that is reloaded whenever the selected tab changes
 * or new meetings arrive from the view model. onStart asks the view model to load meetings. A
 * successful result re-assigns the selected tab, and that assignment launches a coroutine that
 * pulls the meetings for the tab's status. The coroutine then shows them in the adapter or shows a
 * per-tab empty message. Menu actions, the add button and item clicks are passed to the hosting
 * activity through OnViewCalendarListener.
 */
package app.liveclass.dialog

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment2
import app.util.hide as gone
import app.util.inflate
import app.util.show
import app.common.data.Resource
import app.garrilor.data.LiveClass
import app.garrilor.data.GarriLorViewModel
import app.garrilor.data.LiveClassStatus
import app.session.SessionUtils
import app.user.UserRole
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_student_live_classes.*
import kotlinx.android.synthetic.main.item_student_live_class.view.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.properties.Delegates

internal class StudentLiveClassFragment : BaseFragment2() {
    /**
     * Set in onAttach and cleared in onDetach, so calls go through ?. and do nothing while
     * detached.
     */
    private var listener: OnViewCalendarListener? = null
    private val liveClassViewModel by viewModel<GarriLorViewModel>()
    private lateinit var userRole: UserRole
    /**
     * Holds the load for the last selected tab, so a newer selection can cancel a load that has
     * not finished.
     */
    private var meetingsJob: Job? = null
    /**
     * On a successful load, re-reads the current tab's label and assigns it to selectedTab; the
     * assignment alone triggers the reload, even when the label is unchanged.
     */
    private val meetingsObserver = Observer<Resource<List<LiveClass>>> {
        if (it is Resource.Success) {
            // If no tab is selected, tab is null and the text becomes "null", which later maps to
            // UNDEFINED.
            val tab = liveClassTabs.getTabAt(liveClassTabs.selectedTabPosition)
            selectedTab = tab?.text.toString()
        }
    }

    // Reloads the meetings of the newly selected tab whenever the tab changes.
    private val selectedTabDelegate = Delegates.observable(
        initialValue = "",
        onChange = { _, oldValue, selectedTab ->
            meetingsJob?.cancel()
            meetingsJob = viewLifecycleOwner.lifecycleScope.launch {
                // Labels are matched ignoring case, so a tab titled "Upcoming" selects UPCOMING;
                // any other label falls back to UNDEFINED.
                val tabType = when {
                    selectedTab.equals("today", true) -> LiveClassStatus.TODAY
                    selectedTab.equals("upcoming", true) -> LiveClassStatus.UPCOMING
                    selectedTab.equals("completed", true) -> LiveClassStatus.COMPLETED
                    else -> LiveClassStatus.UNDEFINED
                }
                // toList suspends until the flow from meetingsByStatus completes, gathering every
                // emitted meeting before anything is shown.
                val meetingsState = liveClassViewModel.meetingsByStatus(tabType).toList()
                if (meetingsState.isEmpty()) {
                    // An empty result shows a message chosen by status instead of the list; for
                    // UNDEFINED the message is an empty string.
                    StudentLiveClassFragment
                        .showMessage(
                            fragment = this@StudentLiveClassFragment,
                            message = when (tabType) {
                                LiveClassStatus.TODAY -> "You have no live classes scheduled"
                                LiveClassStatus.UPCOMING -> "No upcoming classes found"
                                LiveClassStatus.COMPLETED -> "Join live classes to see your history here"
                                else -> ""
                            }
                        )
                } else StudentLiveClassFragment
                    .showMeetings(
                        fragment = this@StudentLiveClassFragment,
                        meetings = meetingsState
                    )
            }
        }
    )
    /**
     * Delegates.observable runs onChange on every assignment, not only when the value differs.
     */
    private var selectedTab: String by selectedTabDelegate

    /**
     * Observation is tied to viewLifecycleOwner, so updates stop when the view is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        liveClassViewModel.meetings.observe(viewLifecycleOwner, meetingsObserver)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_student_live_classes
    }

    override fun getMenu(): Int {
        // Only the role string "S1" gets the calendar menu; any other role gets the common one.
        return if (SessionUtils.role(activity!!) == "S1") {
            R.menu.menu_calendar
        } else {
            R.menu.menu_common_calendar
        }
    }

    /**
     * The host activity must implement OnViewCalendarListener; attaching to any other context
     * throws at once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnViewCalendarListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnViewCalendarListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // selectedTab starts as "", so on a first creation this block is skipped and the tab views
        // are not read.
        if (selectedTab.isNotEmpty()) {
            selectedTab = liveClassTabs
                .getTabAt(liveClassTabs.selectedTabPosition)
                ?.text.toString()
        }
        SessionUtils.groupId(context!!)
        SessionUtils.instituteId(context!!)
        // Any role other than the student id is treated as TEACHER; onViewCreated reads this
        // lateinit field, which works because onCreate runs first.
        userRole =
            if (SessionUtils.role(context!!) == UserRole.STUDENT.id) {
                UserRole.STUDENT
            } else {
                UserRole.TEACHER
            }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Returns true for every item, including ones this method does not match.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_calendar) {
            listener?.onCalendarRequested()
        } else if (item.itemId == R.id.action_credential) {
            listener?.onCredentialsRequested()
        } else if (item.itemId == R.id.action_sync) {
            // The dialog cannot be dismissed by touching outside it or pressing back, and
            // noAutoDismiss means each button must dismiss it itself.
            MaterialDialog(activity!!).apply {
                cancelOnTouchOutside(false)
                cancelable(false)
                noAutoDismiss()
                title(null, "Warning!!!")
                message(null, "Do you want sync live classes for add new students of existing assign group?")
                positiveButton(null, "Sync") {
                    it.dismiss()
                    listener?.onSyncConfirmed()
                }
                // Passing null text lets the dialog library supply its default label for the
                // negative button.
                negativeButton(null, null) { it.dismiss() }
                show()
            }
        }
        return true
    }

    /**
     * The load runs on every onStart, so returning to the fragment refreshes the data and, through
     * the observer, the list for the current tab.
     */
    override fun onStart() {
        super.onStart()
        setTitle("Live Class Rooms")
        // For "S1" the load is scoped to the session's group and institute; otherwise the group id
        // is sent as an empty string.
        if (SessionUtils.role(activity!!) == "S1") {
            liveClassViewModel.loadMeetings(
                groupId = SessionUtils.groupId(activity!!).toString(),
                instituteId = SessionUtils.instituteId(activity!!).toString()
            )
        } else {
            liveClassViewModel.loadMeetings(
                groupId = "", instituteId = SessionUtils.instituteId(activity!!).toString()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The add button is shown only to teachers, but its click listener is attached for every
        // role.
        if (userRole == UserRole.TEACHER) {
            commonHorizontalFab.show()
        }
        commonHorizontalFab.setOnClickListener {
            listener?.onAddMeetingRequested()
        }
        commonHorizontalList.setHasFixedSize(true)
        commonHorizontalList.layoutManager = LinearLayoutManager(context)
        // showMeetings later casts the list's adapter to MeetingAdapter, so this must remain the
        // adapter that is set here.
        commonHorizontalList.adapter = MeetingAdapter { meeting ->
            listener?.onAssessmentSelected(meeting)
        }
        liveClassTabs.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Only new selections reload; reselecting the current tab does nothing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTab = tab.text.toString()
            }
        })
    }

    /**
     * Interface that should be implemented by
     * containers that are hosting this fragment.
    */
    interface OnViewCalendarListener {
        /**
         * Called when the calendar menu action is chosen.
         */
        fun onCalendarRequested()

        fun onCredentialsRequested()

        fun onAssessmentSelected(meeting: LiveClass)

        /**
         * Called only after the user presses Sync in the confirmation dialog.
         */
        fun onSyncConfirmed()

        fun onAddMeetingRequested()
    }

    private companion object {
        /**
         * Swaps the list contents in place and redraws every row; the message view is hidden so
         * only one of the two is visible.
         */
        fun showMeetings(
            fragment: StudentLiveClassFragment,
            meetings: List<LiveClass>
        ) {
            fragment.commonHorizontalList.show()
            fragment.commonHorizontalMessage.gone()
            val adapter = fragment.commonHorizontalList.adapter as MeetingAdapter
            adapter.let {
                it.meetings.clear()
                it.meetings.addAll(meetings)
                it.notifyDataSetChanged()
            }
        }

        /**
         * Hides the list and shows the given text in its place.
         */
        fun showMessage(
            fragment: StudentLiveClassFragment,
            message: String
        ) {
            fragment.commonHorizontalList.gone()
            fragment.commonHorizontalMessage.show()
            fragment.commonHorizontalMessage.text = message
        }
    }

    /**
     * Owns a mutable list that showMeetings clears and refills; item clicks are forwarded to
     * itemClick with the bound meeting.
     */
    private class MeetingAdapter(
        val meetings: ArrayList<LiveClass> = arrayListOf(),
        private val itemClick: (LiveClass) -> Unit
    ) : RecyclerView.Adapter<MeetingAdapter.MeetingViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingViewHolder = MeetingViewHolder(
            v = parent.inflate(R.layout.item_student_live_class),
            itemClick = itemClick
        )

        override fun getItemCount(): Int {
            return meetings.size
        }

        override fun onBindViewHolder(holder: MeetingViewHolder, position: Int) {
            val meeting = meetings[position]
            holder.itemView.apply {
                // Completed meetings use the dimmer tab text colour; every other status uses
                // white. Both branches set all three views, so recycled rows never keep an old
                // colour.
                if (meeting.status == LiveClassStatus.COMPLETED) {
                    studentLiveClassName
                        .setTextColor(context.getColor(android.R.color.tab_indicator_text))
                    studentLiveClassUrl
                        .setTextColor(context.getColor(android.R.color.tab_indicator_text))
                    studentLiveClassDate
                        .setTextColor(context.getColor(android.R.color.tab_indicator_text))
                } else {
                    studentLiveClassName
                        .setTextColor(context.getColor(android.R.color.white))
                    studentLiveClassUrl
                        .setTextColor(context.getColor(android.R.color.white))
                    studentLiveClassDate
                        .setTextColor(context.getColor(android.R.color.white))
                }
                studentLiveClassName.text = meeting.title
                // Joins the two fields with " | " when both are present, so "abc" and "xyz" give
                // "abc | xyz"; with one present only that value is shown, and with neither the
                // text is empty.
                studentLiveClassUrl.text = buildString {
                    val passcode = meeting.url
                    val password = meeting.secondaryUrl
                    if (!passcode.isNullOrEmpty() && !password.isNullOrEmpty()) {
                        append("$passcode | $password")
                    } else if (!passcode.isNullOrEmpty()) {
                        append(passcode)
                    } else if (!password.isNullOrEmpty()) {
                        append(password)
                    } else {
                        append("")
                    }
                }
                // Today's meetings show todayTime, all others show dateTime; spaces become line
                // breaks, so "10:00 AM" renders on two lines as "10:00" and "AM".
                studentLiveClassDate.text = if (meeting.status == LiveClassStatus.TODAY) {
                    meeting.todayTime.replace(" ", "\n")
                } else {
                    meeting.dateTime.replace(" ", "\n")
                }
            }
            // The listener is replaced on each bind, so a recycled row always reports the meeting
            // it currently shows.
            holder.itemView.setOnClickListener {
                holder.itemClick(meeting)
            }
        }

        /**
         * Carries the click callback so each bound row can call it with its own meeting.
         */
        class MeetingViewHolder(
            v: View,
            val itemClick: (LiveClass) -> Unit
        ) : RecyclerView.ViewHolder(v)
    }
}
