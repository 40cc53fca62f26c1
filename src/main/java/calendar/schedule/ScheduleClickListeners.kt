/*
 * Click handling for the calendar tabs and rows. Each tab listener's select sets the fragment's
 * archivedMode and upcomingMode flags, shows only its own divider and returns its bucket of
 * schedules. The shared onClick then hides the list for an empty bucket, or shows the list and
 * hands the bucket to the adapter. A row listener forwards its schedule to the holder's itemClick.
 */
package calendar.schedule

import android.view.View
import calendar.schedule.CalendarFragment.ScheduleAdapter.ScheduleViewHolder
import com.brasaren.language.ui.calendar.Schedule
import kotlinx.android.synthetic.main.fragment_calendar.*

/** The recent / archived / upcoming tabs: mark the tab and show its bucket of the last result. */
abstract class BucketClickListener(private val fragment: CalendarFragment) : View.OnClickListener {
    abstract fun select(): List<Schedule>

    // Exactly one of the three dividers stays visible: the one passed in.
    fun mark(divider: View) = with(fragment) {
        listOf(recentDivider, archievedDivider, upcomingDivider).forEach { it.visibility = if (it == divider) View.VISIBLE else View.GONE }
    }

    // select runs first, so the flags and the divider change even when the bucket turns out empty.
    override fun onClick(v: View?) {
        val bucket = select()
        if (bucket.isEmpty()) fragment.hideScheduleList()
        else {
            fragment.scheduleList.visibility = View.VISIBLE
            fragment.commonMessage.visibility = View.GONE
            fragment.adapter.updateSchedules(bucket)
        }
    }
}

class RecentOnClickListener(private val fragment: CalendarFragment) : BucketClickListener(fragment) {
    override fun select(): List<Schedule> {
        fragment.archivedMode = 0; fragment.upcomingMode = 0
        mark(fragment.recentDivider)
        return fragment.recentSchedules
    }
}

class ArchivedOnClickListener(private val fragment: CalendarFragment) : BucketClickListener(fragment) {
    override fun select(): List<Schedule> {
        fragment.archivedMode = 1; fragment.upcomingMode = 0
        mark(fragment.archievedDivider)
        return fragment.archivedSchedules
    }
}

class UpcomingOnClickListener(private val fragment: CalendarFragment) : BucketClickListener(fragment) {
    override fun select(): List<Schedule> {
        fragment.archivedMode = 0; fragment.upcomingMode = 1
        mark(fragment.upcomingDivider)
        return fragment.upcomingSchedules
    }
}

/**
 * The schedule is fixed at construction, so a rebound holder needs a new listener.
 */
class ScheduleItemClickListener(private val holder: ScheduleViewHolder, private val schedule: Schedule) : View.OnClickListener {
    override fun onClick(v: View?) = holder.itemClick(schedule)
}
