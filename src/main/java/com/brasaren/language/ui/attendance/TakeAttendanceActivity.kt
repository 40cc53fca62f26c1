/*
 * Collects a start and end time for today and loads attendance for that window. The times live in
 * startTime and endTime and in the tags of lblStartTime and lblEndTime. getStartDateTime and
 * getEndDateTime join those tags to today's date, and every TakeAttendanceFragment created here
 * receives the results as StartDt and EndDt. The filter menu swaps the container between a group
 * list and a student list, and the search button reloads the current fragment.
 */
package com.brasaren.language.ui.attendance

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.util.isEmptyWithError
import app.session.SessionUtils
import app.util.hide
import app.util.hourValue as hourOfDay
import app.util.isOnline as isNetworkAvailable
import app.util.minuteValue as minuteOfHour
import app.util.toast
import app.util.show
import app.util.tagString
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import com.brasaren.language.base.activity.BaseActivity
import app.group.manage.GroupListFragment
import app.model.student.StudentGroupSummary
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Calendar

class TakeAttendanceActivity : BaseActivity(), GroupListFragment.GroupListListener {
    override fun getMenuResId(): Int {
        return R.menu.menu_attendancefilter
    }

    override fun getLayout(): Int {
        return R.layout.attendance_common_container
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupToolbar()
    }

    /**
     * Null only until onCreate sets the defaults; the setters compare against them so that the
     * start never moves past a set end.
     */
    internal var startTime: LocalTime? = null
    internal var endTime: LocalTime? = null
    internal var today:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The pickers read this calendar when they open, after onCreate has moved it two hours
        // ahead, so their fallback shows the shifted time.
        val calendar = Calendar.getInstance()
        val startTimeBtn = findViewById<LinearLayout>(R.id.startTimeLayout)
        startTimeBtn.setOnClickListener {
            // Opens on the current start in 12-hour mode; the picked hour (0-23) and minute go to
            // setStartTimeFromPicker.
            TimePickerDialog(this, R.style.DatePickerTheme,{ _, i, i1 ->
                setStartTimeFromPicker(this,i, i1)}, startTime?.hour?:calendar.hourOfDay(),
                startTime?.minute?:calendar.minuteOfHour(),false).show()
        }

        // Set once, before any date-time string is built, and not refreshed while the activity
        // lives.
        today = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)

        val endTimeBtn = findViewById<LinearLayout>(R.id.endTimeLayout)
        endTimeBtn.setOnClickListener {
            // Falls back on the calendar only while endTime is null, which is the case after the
            // default end was rejected.
            TimePickerDialog(this, R.style.DatePickerTheme, { _, i, i1 ->
                setEndTimeFromPicker(
                    this,
                    i,
                    i1
                )
            }, endTime?.hour ?: calendar.hourOfDay(),
                endTime?.minute ?: calendar.minuteOfHour(), false).show()
        }
        // The defaults must exist before the fragment arguments are built, because both date-time
        // getters read the label tags. The end default is two hours later, e.g. 10:15 to 12:15,
        // and is kept only if it is not earlier than the start.
        setStartTime(calendar.hourOfDay(), calendar.minuteOfHour())
        calendar.add(Calendar.HOUR_OF_DAY,2)
        setEndTime(calendar.hourOfDay(), calendar.minuteOfHour())

        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding again would stack a second one.
        if (savedInstanceState == null) {
            val attendanceFragment =
                TakeAttendanceFragment()
            val bundle = bundleOf("Type" to "Take")
            bundle.apply {
                                putString("StartDt", getStartDateTime())
                                putString("EndDt", getEndDateTime())

                          }
                          attendanceFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.common_container,
                    attendanceFragment).commit()

         }

        findViewById<ImageView>(R.id.imv_search).setOnClickListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.common_container) as TakeAttendanceFragment

            val strStartTime =
                findViewById<TextView>(R.id.lblStartTime).isEmptyWithError(R.string.err_empty_start_time)
            // Returns early when isEmptyWithError reports the start label as missing. The end label is
            // checked the same way next.
            if (strStartTime) {
                return@setOnClickListener
            }

            val strEndTime = findViewById<TextView>(R.id.lblEndTime).isEmptyWithError(R.string.err_empty_end_time)
            if (strEndTime) {
                return@setOnClickListener
            }

            val strStartDate = getStartDateTime()
            val strEndDate = getEndDateTime()
            var progressBar: ProgressBar? = fragment.progressBar
            progressBar!!.show()
            // Only a Take fragment reloads. With arguments present and a network, loadAttendance
            // receives the window and the session user id; offline, a toast is shown instead.
            when (fragment.type) {

                "Take" -> {
                    val context1 = fragment.context!!
                    val userId = SessionUtils.getUserId(context1)
                    val bundle = fragment.arguments
                    val animation = AnimationUtils.loadLayoutAnimation(fragment.activity, R.anim.layout_animation_fall_down)
                    fragment.listContainer!!.layoutAnimation = animation
                    if (bundle != null) {
                        val hasNetwork = fragment.activity?.isNetworkAvailable()!!
                        if (hasNetwork) {
                            fragment.mViewModel?.loadAttendance(strStartDate, strEndDate, userId)

                        } else {
                            fragment.toast(R.string.err_no_internet)
                        }
                    }
                }
            }
        }

    }

    /**
     * Swaps the group list for a GroupStudent list of the clicked group, passing the id as a
     * string along with the current window; nothing goes on the back stack.
     */
    override fun onGroupClick(group: StudentGroupSummary) {
        val attendanceFragment = TakeAttendanceFragment()
        val bundle = bundleOf("Type" to "GroupStudent")
        bundle.apply {
            putString("StartDt", getStartDateTime())
            putString("EndDt", getEndDateTime())
            putString("GroupId", group.groupId.toString())
        }
        attendanceFragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.common_container,
            attendanceFragment).commit()
    }

    override fun onScheduleBatchClick() {
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }


    /**
     * The chosen entry's text goes to showAttendanceMode; returning true marks the item handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item?.itemId
        return when (id) {
            R.id.action_filter -> {
                MaterialDialog(this).show {
                    title(R.string.attendance_title)
                    listItems(R.array.schedule_types) { _, _, text ->
                        showAttendanceMode(this@TakeAttendanceActivity,text.toString()) }
                    positiveButton(R.string.choose)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    /**
     * Returns today's yyyy-MM-dd date, a space and the start tag, which setStartTime stores in
     * 24-hour form, so 9:30 PM gives a string ending in 21:30:00.
     */
    fun getStartDateTime(): String {
        return "${String.format(today, DateTimeFormatter.ofPattern("yyyy-MM-dd"))} ${findViewById<TextView>(R.id.lblStartTime).tagString()}"
    }
    fun getEndDateTime(): String {
        return "${String.format(today, DateTimeFormatter.ofPattern("yyyy-MM-dd"))} ${findViewById<TextView>(R.id.lblEndTime).tagString()}"
    }

    companion object {
        @JvmStatic
        internal fun showAttendanceMode(activity: TakeAttendanceActivity, attendance: String) {
            when (attendance) {
                "Group" -> {
                    activity.findViewById<ImageView>(R.id.imv_search).hide()
                    val fragment = GroupListFragment.newInstance("Attendance")
                    val fragmentManager: FragmentManager = activity.supportFragmentManager
                    val transaction:FragmentTransaction = fragmentManager.beginTransaction()
                       transaction.replace(R.id.common_container,fragment).commit()
                }
                else -> {
                    activity.findViewById<ImageView>(R.id.imv_search).hide()
                    val attendanceFragment = TakeAttendanceFragment()
                    val bundle = bundleOf("Type" to "Student")
                    bundle.apply {
                        putString("StartDt", activity.getStartDateTime())
                        putString("EndDt", activity.getEndDateTime())
                        putString("GroupId","")
                    }
                    attendanceFragment.arguments = bundle
                    activity.supportFragmentManager.beginTransaction().replace(R.id.common_container,
                        attendanceFragment).commit()
                }

            }
        }

        @JvmStatic
        internal fun setStartTimeFromPicker(activity: TakeAttendanceActivity, i: Int, i1: Int) {
            activity.setStartTime(i, i1)
        }

        @JvmStatic
        internal fun setEndTimeFromPicker(activity: TakeAttendanceActivity, i: Int, i1: Int) {
            activity.setEndTime(i, i1)
        }
    }
    /**
     * A start after the current end is dropped silently: with the end at 14:00, picking 15:00
     * leaves the start and its label unchanged, while equal times pass. The label shows 12-hour
     * text; the tag keeps the 24-hour value the getters read.
     */
    fun setStartTime(h: Int, m: Int) {
        val newStartTime = LocalTime.of(h,m)
        if(endTime==null || !newStartTime.isAfter(endTime)){
            startTime = newStartTime
            findViewById<TextView>(R.id.lblStartTime).run {
                text = (newStartTime.format(DateTimeFormatter.ofPattern("hh:mm a")))
                tag = (newStartTime.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
            }
        }
    }

    /**
     * Unlike setStartTime, a rejected end shows err_end_date and leaves endTime as it was; an end
     * equal to the start is accepted.
     */
    fun setEndTime(h: Int, m: Int) {
        try {
            val newEndTime = LocalTime.of(h,m)
            if (startTime==null || !newEndTime.isBefore(startTime)) {
                setEndTimeValue(newEndTime)
            } else {
                Toast.makeText(this, R.string.err_end_date, Toast.LENGTH_SHORT).show()

            }
        }catch (e:Exception) {
            // Falls back to hour 23 when the requested hour is out of range
            val newEndTime = LocalTime.of(23,m)
            if (startTime==null || !newEndTime.isBefore(startTime)) {
                setEndTimeValue(newEndTime)
            } else {
                Toast.makeText(this, R.string.err_end_date, Toast.LENGTH_SHORT).show()

            }
        }
    }

    /**
     * Writes the label in the same two formats setStartTime uses.
     */
    private fun setEndTimeValue(newEndTime: LocalTime) {
        this.endTime = newEndTime
        findViewById<TextView>(R.id.lblEndTime).run {
            text = newEndTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
            tag = newEndTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
        }
    }

}
