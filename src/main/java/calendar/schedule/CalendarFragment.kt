/*
 * Shows a month calendar above a list of schedules that are fetched through CalendarViewModel and
 * sorted into archived, recent (today) and upcoming buckets. Display, month changes and date taps
 * build "yyyy-MM-ddTHH:mm:ss" range strings and call fetchSchedules, but only when the device is
 * online. Results come back through scheduleObserver, which fills the three buckets and shows the
 * one picked by the shared archivedMode and upcomingMode flags. Date taps, month changes, onResume
 * and the bucket click listeners all set these flags. The host context must implement
 * OnAddScheduleListener, and the add buttons call it with an AppointmentType.
 */
package calendar.schedule

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brasaren.language.R
import com.brasaren.myelsalib.R as LibR
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener

import com.brasaren.language.base.view.BaseFragment
import com.brasaren.language.ui.calendar.AppointmentType
import com.brasaren.language.ui.calendar.Schedule
import com.brasaren.language.ui.calendar.ScheduleData
import com.brasaren.language.ui.calendar.ScheduleDecorator
import com.brasaren.language.ui.calendar.SelectedDayDecorator
import com.brasaren.language.ui.calendar.TodayDecorator
import com.brasaren.language.ui.common.SessionUtils
import app.common.data.Resource

import kotlinx.android.synthetic.main.fragment_calendar.*
import kotlinx.android.synthetic.main.fragment_calendar.view.*

import app.util.hide as gone
import app.util.isOnline as isConnected
import app.util.setDrawableTop as setImage
import app.util.toast
import app.util.show as visible

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.TemporalAdjusters

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeoutException

/**
 * The fragment registers itself with the calendar widget as both the date listener and the month
 * listener, so a tap and a page change both land in this class.
 */
class CalendarFragment : BaseFragment<CalendarViewModel>(), OnDateSelectedListener, OnMonthChangedListener {

    /**
     * Used for the toolbar title, giving the full month name followed by the four-digit year.
     */
    private val monthTitleFormatter by lazy { DateTimeFormatter.ofPattern("MMMM yyyy") }
    private val yearTitleFormatter by lazy { DateTimeFormatter.ofPattern("yyyy") }
    /**
     * These three buckets are cleared and rebuilt from each successful result, and they are also
     * cleared on a month change.
     */
    internal val archivedSchedules : ArrayList<Schedule> = ArrayList()
    internal val upcomingSchedules : ArrayList<Schedule> = ArrayList()
    internal val recentSchedules : ArrayList<Schedule> = ArrayList()
    private var listener : OnAddScheduleListener? = null
    /**
     * A value of 1 selects that bucket for display. Every shown setter turns at least one flag
     * back to 0, and when both are 0 the recent bucket is shown.
     */
    internal var upcomingMode: Int = 0
    internal var archivedMode: Int = 0
    /**
     * Collects the user and organization ids, the displayed month range and the type last chosen
     * by an add button.
     */
    private val draft: Schedule = Schedule()

    /**
     * The observer is removed before it is observed. LiveData throws if the same observer instance
     * is added again under a different lifecycle owner.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val schedules = mViewModel.schedules
        schedules.removeObserver(scheduleObserver)
        schedules.observe(this@CalendarFragment, scheduleObserver)
        setIcon(R.drawable.ic_arrow_back_white_24dp)
        setTitle(LocalDate.now().format(monthTitleFormatter))
    }

    /**
     * Fails at once if the host does not implement the callback, so the add buttons never meet a
     * missing listener type.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnAddScheduleListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnAddScheduleListener")
        }

    }

    /**
     * The view model is scoped to this fragment. context!! holds here because onCreate runs after
     * onAttach.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(CalendarViewModel::class.java)
        draft.userId = SessionUtils.getUserId(context!!)
        draft.organizationId = SessionUtils.getOrganizationId(context!!)
    }

    override val layout: Int = R.layout.fragment_calendar

    override val menu: Int = 0

    /**
     * Sets the display mode for the tapped day, then fetches that day alone. Both sides are
     * compared as unpadded "d-M-yyyy" strings: for the 5th of March both read "5-3-YYYY", so the
     * recent mode is chosen.
     */
    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)
        val currentDate = "$day-$month-$year"
        val currentTime = Date()
        val y = date.date.year
        val m = date.date.monthValue
        val d = date.date.dayOfMonth
        val mydate = "$d-$m-$y"
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // formatDay returns "yyyy-MM-ddT00:00:30". The parser reads only the date prefix, giving
        // local midnight of the selected day.
        val selecteddate = sdf.parse(formatDay(date))
        if (currentDate == mydate) {
            recentDivider.visible()
            scheduleList.gone()
            archievedDivider.gone()
            upcomingDivider.gone()
            archivedMode = 0
            upcomingMode = 0
        } else if (currentDate != mydate && currentTime.after(selecteddate)) {
            scheduleList.gone()
            recentDivider.gone()
            archievedDivider.visible()
            upcomingDivider.gone()
            archivedMode = 1
            upcomingMode = 0
        } else {
            upcomingMode = 1
            archivedMode = 0
            scheduleList.gone()
            recentDivider.gone()
            archievedDivider.gone()
            upcomingDivider.visible()
        }

        // When offline, only the empty message is shown and the list keeps its previous state.
        if (activity?.isConnected()!!) {
            val dayStart = formatDay(date)
            // End of the selected day
            val cal = Calendar.getInstance()
            // Calendar months are zero-based, hence the minus one. The fields are resolved
            // together when cal.time is read.
            cal.set(Calendar.MONTH, date.date.monthValue - 1)
            cal.set(Calendar.YEAR, date.date.year)
            cal.set(Calendar.DAY_OF_MONTH, date.date.dayOfMonth)
            cal.set(Calendar.HOUR_OF_DAY, 23)
            cal.set(Calendar.MINUTE, 59)
            cal.set(Calendar.SECOND, 30)
            val time = cal.time
            // Builds the end of the day in the same format as formatDay, for example
            // "YYYY-03-05T23:59:30".
            val dayEnd = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time) + "T" +
                    SimpleDateFormat("HH:mm:ss", Locale.US).format(time)
            mViewModel.fetchSchedules(dayStart, dayEnd, SessionUtils.getUserRole(context!!),
                    SessionUtils.getUserId(context!!).toString())
        } else {
            showEmptyMessage()
        }
    }

    /**
     * A new month resets the view to recent mode and clears the old buckets, so stale entries from
     * the previous month are never shown. It then fetches the whole month using formatMonthStart
     * and formatMonthEnd.
     */
    override fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay?) {
        date?.let {
            setTitle(date.date.format(monthTitleFormatter))
            scheduleList.gone()
            recentDivider.visible()
            archievedDivider.gone()
            upcomingDivider.gone()
            archivedSchedules.clear()
            upcomingSchedules.clear()
            recentSchedules.clear()
            archivedMode = 0
            upcomingMode = 0
            if (activity?.isConnected()!!) {
                mViewModel.fetchSchedules(formatMonthStart(date), formatMonthEnd(date), SessionUtils.getUserRole(context!!),
                        SessionUtils.getUserId(context!!).toString())
            } else {
                showEmptyMessage()
            }
        }
    }

    /**
     * The cast is valid only after onViewCreated has installed a ScheduleAdapter.
     */
    val adapter: ScheduleAdapter
        get() = scheduleList.adapter as ScheduleAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Users with the role "TA" or "A1" get the menu with three add options. Everyone else gets
        // the single create button, which always adds a meeting.
        if (SessionUtils.getUserRole(context!!) == "TA" || SessionUtils.getUserRole(context!!) == "A1") {
            fabMenu.visible()
            fb_createSchedule.gone()
        } else {
            fabMenu.gone()
            fb_createSchedule.show()
        }
        scheduleCalendar.apply {
            setTopbarVisible(false)
            addDecorators(TodayDecorator(), SelectedDayDecorator(), ScheduleDecorator())
            setOnDateChangedListener(this@CalendarFragment)
            setOnMonthChangedListener(this@CalendarFragment)
        }
        scheduleList.setHasFixedSize(true)
        scheduleList.layoutManager = LinearLayoutManager(context)
        scheduleList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        scheduleList.itemAnimator = DefaultItemAnimator()
        // The click callback does nothing, so tapping a row has no effect through this lambda.
        scheduleList.adapter = ScheduleAdapter(itemClick = {})
        // A freshly built adapter starts with an empty list, so this check shows the empty label
        // until a result arrives.
        if (adapter.schedules.isEmpty()) {
            lblEmptyMessage.visibility = View.VISIBLE
            scheduleList.visibility = View.GONE
        } else {
            lblEmptyMessage.visibility = View.GONE
            scheduleList.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on every start. It sets the draft's range to the displayed month, rewires the add
     * buttons and fetches that month. currentDate can be null, and in that case nothing here runs.
     */
    override fun onStart() {
        super.onStart()
        val date = scheduleCalendar.currentDate
        date?.let {
            draft.fromDate = formatMonthStart(date)
            draft.toDate = formatMonthEnd(date)
            draft.type = "Meeting"
            // Each add button records a type string in the draft and passes the matching
            // AppointmentType to the host. "Appointment" maps to SELF and "Schedule" maps to
            // SCHEDULE.
            fb_createSchedule.setOnClickListener {
                draft.type = "Meeting"
                listener?.onAddSchedule(AppointmentType.MEETING)
            }
            fabMenu.fabMenuMeeting.setOnClickListener {
                draft.type = "Meeting"
                listener?.onAddSchedule(AppointmentType.MEETING)
            }
            fabMenu.fabMenuAppointment.setOnClickListener {
                draft.type = "Appointment"
                listener?.onAddSchedule(AppointmentType.SELF)
            }
            fabMenu.fabMenuSchedule.setOnClickListener {
                draft.type = "Schedule"
                listener?.onAddSchedule(AppointmentType.SCHEDULE)
            }
            if (activity!!.isConnected()) {
                mViewModel.fetchSchedules(formatMonthStart(date), formatMonthEnd(date), SessionUtils.getUserRole(context!!),
                        SessionUtils.getUserId(context!!).toString())
            } else {
                showEmptyMessage()
            }
        }
    }

    /**
     * Because onResume follows onStart, the result of the fetch started in onStart is sorted with
     * both modes at 0, so it lands in the recent bucket.
     */
    override fun onResume() {
        super.onResume()
        recentDivider.visible()
        scheduleList.gone()
        archievedDivider.gone()
        upcomingDivider.gone()
        archivedMode = 0
        upcomingMode = 0
    }

    /**
     * For the 5th of March in local time this returns "YYYY-03-05T00:00:30". Locale.US keeps the
     * digits Western whatever the device locale is.
     */
    fun formatDay(date: CalendarDay): String {
        val cal = Calendar.getInstance()
        cal.set(Calendar.MONTH, date.date.monthValue - 1)
        cal.set(Calendar.YEAR, date.date.year)
        cal.set(Calendar.DAY_OF_MONTH, date.date.dayOfMonth)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 30)
        val time = cal.time

        val sdfDateOnly = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val sdfTimeOnly = SimpleDateFormat("HH:mm:ss", Locale.US)

        return sdfDateOnly.format(time) + "T" + sdfTimeOnly.format(time)
    }

    /**
     * Uses day 1 of the month in the given CalendarDay, for example "YYYY-03-01T00:00:30".
     */
    fun formatMonthStart(date: CalendarDay): String {
        val cal = Calendar.getInstance()
        cal.set(Calendar.MONTH, date.date.monthValue - 1)
        cal.set(Calendar.YEAR, date.date.year)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 30)
        val time = cal.time

        val sdfDateOnly = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val sdfTimeOnly = SimpleDateFormat("HH:mm:ss", Locale.US)

        return sdfDateOnly.format(time) + "T" + sdfTimeOnly.format(time)
    }

    /**
     * lastDayOfMonth follows month length and leap years. Any February day in a leap year gives
     * day 29, so the result is "YYYY-02-29T23:59:30".
     */
    fun formatMonthEnd(date: CalendarDay): String {
        val cal = Calendar.getInstance()
        val lastDayOfMonth = date.date.with(TemporalAdjusters.lastDayOfMonth())

        cal.set(Calendar.MONTH, date.date.monthValue - 1)
        cal.set(Calendar.YEAR, date.date.year)
        cal.set(Calendar.DAY_OF_MONTH, lastDayOfMonth.dayOfMonth)
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 30)
        val time = cal.time

        val sdfDateOnly = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val sdfTimeOnly = SimpleDateFormat("HH:mm:ss", Locale.US)

        return sdfDateOnly.format(time) + "T" + sdfTimeOnly.format(time)
    }

    /**
     * Maps the Loading state to the progress bar and each Failure to a toast. A host lookup error
     * gets its own message, connect and timeout errors share the no-internet text, and anything
     * else falls back to the empty-data text.
     */
    private val scheduleObserver = Observer<Resource<ScheduleData>> {resource ->
        when (resource) {
            is Resource.Loading -> {
                isProcessing(resource.isLoading)
            }
            is Resource.Failure -> {
                showMessage(when (resource.throwable) {
                    is UnknownHostException -> LibR.string.err_server_host
                    is ConnectException -> LibR.string.msg_no_internet
                    is SocketTimeoutException -> LibR.string.msg_no_internet
                    is TimeoutException -> LibR.string.msg_no_internet
                    else -> LibR.string.err_empty_data
                })
            }
            is Resource.Success -> {
                // An empty result hides the list and shows the empty message, and the buckets keep
                // their old contents.
                if(resource.data.schedules.isEmpty()){
                    hideScheduleList()
                }else {
                    populateScheduleList(resource.data.schedules)
                }
            }
        }
    }

    /**
     * Toggles only the calendar's own progress bar.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing) {
            calendarProgressBar.visible()
        } else {
            calendarProgressBar.gone()
        }
    }

    /**
     * Sorts one result into the buckets and shows the one chosen by the mode flags. Here both
     * compared strings are zero-padded "dd-MM-yyyy", for example "05-03-YYYY".
     */
    private fun populateScheduleList(schedules: List<Schedule>) {
        scheduleList.visible()
        commonMessage.gone()

        archivedSchedules.clear()
        upcomingSchedules.clear()
        recentSchedules.clear()
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)
        val currentDate = String.format("%02d", day) + "-" + String.format("%02d", month) + "-" + year

        schedules.forEach { schedule ->
            val date = SimpleDateFormat("yyyy-MM-dd").parse(schedule.date)

            val y = DateFormat.format("yyyy", date) as String
            val m = DateFormat.format("MM", date) as String
            val d = DateFormat.format("dd", date) as String
            val mydate = "$d-$m-$y"
            val todaytime = System.currentTimeMillis()

            // With day-level midnights, a schedule from yesterday goes to archived and one from
            // tomorrow goes to upcoming. A schedule dated today goes only to recent, since its
            // midnight has already passed.
            if(todaytime > date.time &&  currentDate != mydate){
                archivedSchedules.addAll(listOf(schedule))
            }

            if(currentDate == mydate){
                recentSchedules.addAll(listOf(schedule))
            }

            if(System.currentTimeMillis() <= date.time ){
                upcomingSchedules.addAll(listOf(schedule))
            }

        }

        // The archived flag is checked first, then upcoming, then recent. An empty chosen bucket
        // resets the divider highlights and shows the empty message in place of the list.
        if (archivedMode == 1){
            if (archivedSchedules.isNotEmpty()) {
                scheduleList.visible()
                commonMessage.gone()
                adapter.updateSchedules(archivedSchedules)
            }else{
                recentDivider.visible()
                archievedDivider.gone()
                upcomingDivider.gone()
                hideScheduleList()
            }
        }else if (upcomingMode == 1) {
            if (upcomingSchedules.isNotEmpty()) {
                scheduleList.visible()
                commonMessage.gone()
                adapter.updateSchedules(upcomingSchedules)
            }else{
                recentDivider.gone()
                archievedDivider.gone()
                upcomingDivider.visible()
                hideScheduleList()
            }
        }else{
            if (recentSchedules.isNotEmpty()) {
                scheduleList.visible()
                commonMessage.gone()
                adapter.updateSchedules(recentSchedules)
            }else{
                recentDivider.visible()
                archievedDivider.gone()
                upcomingDivider.gone()
                hideScheduleList()
            }
        }

        // Each listener receives this fragment. The listeners are attached only after a non-empty
        // result, and they are attached again on every such result.
        recent.setOnClickListener(RecentOnClickListener(this))
        archieved.setOnClickListener(ArchivedOnClickListener(this))
        upcoming.setOnClickListener(UpcomingOnClickListener(this))
    }

    /**
     * Hides the list and shows the shared empty message in its place.
     */
    fun hideScheduleList() {
        scheduleList.gone()
        showEmptyMessage()
    }

    /**
     * Also used when offline, so the offline state and the no-schedules state look the same.
     */
    fun showEmptyMessage() {
        commonMessage.visible()
        commonMessage.setImage(R.drawable.ic_assignment_white_24dp)
        commonMessage.text = getString(R.string.err_message)
    }

    /**
     * Every message id goes to a toast, including the failure strings from scheduleObserver.
     */
    override fun showMessage(message: Int) {
        toast(message)
    }

    //Adapter
    class ScheduleAdapter(
            val schedules:  ArrayList<Schedule> = ArrayList(),
    private val itemClick: (Schedule) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Carries the click callback for each row, alongside the inflated row view.
         */
        class ScheduleViewHolder(
                view: View,
                val itemClick: (Schedule) -> Unit
        ) : RecyclerView.ViewHolder(view)

        /**
         * Copies the entries into the adapter's own list, because the fragment clears its bucket
         * lists on the next result. It then redraws every row.
         */
        fun updateSchedules(newSchedules: List<Schedule>) {
            schedules.clear()
            schedules.addAll(newSchedules)
            notifyDataSetChanged()
        }

        override fun getItemCount() = schedules.size

        /**
         * The icon is the meeting icon when the type equals "meeting" in any case, and the
         * schedule icon otherwise. The time shown is the text after "T": "YYYY-03-05T14:30:00"
         * becomes "05 Mar YYYY" with "14:30:00" on the next line, and the month name follows the
         * device locale.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            (viewHolder as ScheduleViewHolder).run {
                val resource = schedules[position]
                with(itemView) {
                    if (resource.type.equals("meeting", ignoreCase = true)) {
                        findViewById<TextView>(R.id.lblMeetingtype).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_meeting_white_24dp, 0, 0, 0)
                    } else {
                        findViewById<TextView>(R.id.lblMeetingtype).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_schedule_white_24dp, 0, 0, 0)
                    }
                    findViewById<TextView>(R.id.lblMeetingtype).text = resource.type
                    findViewById<TextView>(R.id.lblMeetingTitle).text = resource.title
                    findViewById<TextView>(R.id.lblMeetingWith).text = resource.meetingWith
                    val sdf1 = SimpleDateFormat("yyyy-MM-dd")
                    val date = sdf1.parse(resource.date)
                    val starttime = resource.date.split("T")
                    val y = DateFormat.format("yyyy", date) as String
                    val m = DateFormat.format("MMM", date) as String
                    val d = DateFormat.format("dd", date) as String
                    findViewById<TextView>(R.id.lblMeetingTime).text = "$d $m $y\n${starttime[1]}"
                }
                // The row click handler receives this holder and the bound schedule.
                itemView.setOnClickListener(ScheduleItemClickListener(this, resource))
            }
        }

        /**
         * Inflates with attachToRoot set to false, because RecyclerView attaches the row itself.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int) = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_meeting_details, viewGroup, false).let {
                    ScheduleViewHolder(it, itemClick)
                }
    }

    /**
     * Implemented by the hosting context and checked in onAttach.
     */
    interface OnAddScheduleListener {
        fun onAddSchedule(type : AppointmentType)
    }

    /**
     * Dropping the listener keeps this fragment from holding the host after it detaches.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
