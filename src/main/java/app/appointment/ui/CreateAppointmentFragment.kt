/*
 * Collects the fields of a new schedule, meeting or appointment and submits them through
 * ContentPresenter. newInstance stores the appointment type in the arguments, and onViewCreated
 * turns it into scheduleType, sets up the form, wires the pickers and asks the presenter for
 * groups, students and teachers. Those lists come back through setGroups, setStudents and
 * setTeachers into maps that the pickers read. Picker callbacks write the fragment's state fields
 * and the ISO tags on the date and time labels. Saving runs validateType or validateFields, then
 * submitAppointment, and the presenter reports back through showScheduleCreated,
 * onScheduleResponse, showMessage and isProcessing.
 */
package app.appointment.ui

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.chip.Chip
import java.text.DecimalFormat
import java.util.Calendar
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import app.base.BaseFragment2 as BaseFragment
import app.school.data.Detail
import app.school.data.Teacher
import app.student.data.Student
import app.liveclass.dialog.ZoomDetails
import app.appointment.data.AppointmentType
import app.appointment.data.AppointmentType.GROUP
import app.appointment.data.AppointmentType.MEETING
import app.appointment.data.AppointmentType.SCHEDULE
import app.appointment.data.AppointmentType.SELF
import app.appointment.data.RepeatMode
import app.appointment.data.ScheduleRecipient
import app.appointment.data.ScheduleRecipient.NotifyType
import app.appointment.data.ApiResponse
import app.session.SessionUtils
import app.util.*
import com.brasaren.language.R
import kotlinx.android.synthetic.main.fragment_schedule_meeting.*

class CreateAppointmentFragment : BaseFragment(),
    ScheduleView,
    DatePickerDialog.OnDateSetListener {

    // Built on the first tap of repeatLayout and reused after that, so the fragment must be
    // attached by then; a choice goes to setRepeatType with its index and label.
    private val mRepeatModeDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.dialog_title_repeat_mode)
            listItemsSingleChoice(res = R.array.repeat_mode) { _, index, text ->
                setRepeatType(index, text.toString())
            }
        }
    }

    // Presenter errors are shown on the receiver field whatever their cause.
    override fun showMessage(@StringRes messageRes: Int) {
        txtReceiver showError messageRes
    }

    // Builds a new ContentPresenter with this fragment as its view each time it is called, so the
    // loads in onViewCreated and the create or repeat call in submitAppointment each use their own
    // instance.
    override fun getPresenter(): ContentPresenter {
        return ContentPresenter(this)
    }

    // Success returns to the previous screen, so the form is never reused for a second
    // appointment.
    override fun showScheduleCreated() {
        this toast R.string.msg_schedule_created
        onBackPressed()
    }

    override fun setZoomDetails(zoomDetals: ZoomDetails) {
    }

    // Runs only after validateFields passes, so every label tag read here has already been set by
    // its picker.
    private fun submitAppointment() {

        val schedule = buildSchedule {
            title = txtSubject.text()
            // The start and end values join the ISO date and time kept in the labels' tags with "T".
            startDate = "${lblDate.tag}T${lblStartTime.tag}"
            endDate = "${lblDate.tag}T${lblEndTime.tag}"
            description = txtDescription.text()
            // The user, institution, institute and time zone come from the stored session, not
            // from the form.
            userId = SessionUtils.getUserId(context!!)
            institutionId = SessionUtils.getInstitutionId(context!!)
            instituteId = SessionUtils.getInstituteId(context!!)
            timeZone = SessionUtils(context!!).timeZone
            timeZoneLabel = "Kolkata"
            appointmentType = this@CreateAppointmentFragment.appointmentType
            recipients = getRecipients()
            userTimeZone = SessionUtils(context!!).timeZone
            repeatPeriod = this@CreateAppointmentFragment.repeatPeriod
            repeatFlag = this@CreateAppointmentFragment.repeatFlag
            terminateDate = this@CreateAppointmentFragment.terminateDate
        }

        // When offline, the built schedule is dropped, and the user must save again once
        // connected.
        if (context!!.isOnline()) {
            // "N" is set by the default or by picking "Once"; any other repeat choice sets "Y" and
            // sends the schedule, with its period and terminate date, to repeatSchedule instead.
            if (repeatFlag == "N") {
                getPresenter().createSchedule(schedule)
            } else {
                getPresenter().repeatSchedule(schedule)
            }
        } else {
            this toast "Please check your internet connection"
        }
    }

    // TA and A1 users address the selected groups or students, others only the teacher of a meeting
    private fun getRecipients(): ArrayList<ScheduleRecipient> {
        val recipients = arrayListOf<ScheduleRecipient>()
        if (SessionUtils.getUserType(context!!) == "TA" || SessionUtils.getUserType(context!!) == "A1") {
            // receiverType holds the label picked in the type dialog; only the exact text "Group"
            // takes this branch, and every other value, including the empty default, uses the
            // student branch.
            if (receiverType == "Group") {
                when (scheduleType) {
                    SELF -> {
                        // Gives one recipient per chosen group, so three chips give three
                        // recipients that share mNotifyType.
                        selectedGroups.forEach {
                            recipients.add(ScheduleRecipient(scheduleType.value, it.id, notifyType = mNotifyType))
                        }
                    }
                    GROUP -> {
                        selectedGroups.forEach {
                            recipients.add(ScheduleRecipient("Group", it.id, notifyType = mNotifyType))
                        }
                    }
                    else -> {
                        // For MEETING or any other type, a single recipient carries only the type
                        // value and no id.
                        recipients.add(ScheduleRecipient(scheduleType.value, notifyType = mNotifyType))
                    }
                }
            } else {
                // Each selected student becomes an "Individual" recipient, and its string id is
                // parsed to an Int.
                when (scheduleType) {
                    SELF -> {
                        selectedStudents.forEach {
                            recipients.add(ScheduleRecipient("Individual", it.id.toInt(), notifyType = mNotifyType))
                        }
                    }
                    GROUP -> {
                        selectedStudents.forEach {
                            recipients.add(ScheduleRecipient("Individual", it.id.toInt(), notifyType = mNotifyType))
                        }
                    }
                    else -> {
                        recipients.add(ScheduleRecipient(scheduleType.value, notifyType = mNotifyType))
                    }
                }
            }
        } else {
            // Other user types only get a recipient for MEETING, so SELF or GROUP sends an empty
            // list. The lookup below depends on the save check: the receiver field must be filled,
            // and the teacher picker is what fills it and sets selectedGroupId.
            if (scheduleType == MEETING) {
                // The meeting goes to the teacher picked by name (selectedGroupId).
                val teacherId = groupsById[selectedGroupId]?.institutionUserIdTeacher!!.toInt()
                recipients.add(ScheduleRecipient("Individual", teacherId, notifyType = mNotifyType))
            }
        }
        return recipients
    }

    // Shows or hides the progress bar for the presenter's network calls.
    override fun isProcessing(enable: Boolean) {
        if (enable) scheduleProgressBar.show() else scheduleProgressBar.hide()
    }

    // Built once on first use, like the repeat dialog; the chosen label becomes mNotifyType.
    private val mNotifyTypeDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.dialog_title_notify)
            listItemsSingleChoice(res = R.array.notify_types) { _, index, text ->
                setNotifyType(index, text.toString())
            }
        }
    }

    // Group details keyed by display name; the group picker lists these keys and maps the chosen
    // names back through this map.
    private var mGroups = hashMapOf<String, Detail>()

    // Replaces the contents rather than merging, so a repeated load does not leave stale names.
    override fun setGroups(groups: Map<String, Detail>) {
        mGroups.clear()
        mGroups.putAll(groups)
    }

    private var mStudents = hashMapOf<String, Student>()

    // Student names map to Student records for the student picker; until this is called the picker
    // only shows a wait message.
    override fun setStudents(students: Map<String, Student>) {
        mStudents.clear()
        mStudents.putAll(students)
    }

    // The institute's teachers by name, for a meeting's teacher picker.
    private var groupsById = hashMapOf<String, Teacher>()

    // Replaces the teacher map that showTeacherPicker lists and getRecipients resolves.
    override fun setTeachers(teachers: Map<String, Teacher>) {
        groupsById.clear()
        groupsById.putAll(teachers)
    }

    // Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
    private var callbackListener: CreateAppointmentFragment.OnCallbackListener? = null
    // Kept as LocalTime so each time picker can check its value against the other; null until the
    // first valid pick.
    private var startTime: LocalTime? = null
    private var endTime: LocalTime? = null

    // "Schedule" or "Meeting"
    private var appointmentType = ""

    //N for no
    //Y for yes
    private var repeatFlag = "N"
    // Set to D, W, M or Y by setRepeatType and only relevant when repeatFlag is "Y"; picking
    // "Once" leaves the old value in place.
    private var repeatPeriod = " "
    // Filled as yyyy-MM-dd by the terminate-date picker and empty until then.
    private var terminateDate = ""
    // Holds the shown label of the notify type, not its index.
    private var mNotifyType = "Mail"

    private var selectedGroups = arrayListOf<Detail>()
    private var selectedStudents = arrayListOf<Student>()
    // Starts as SELF, which is also the result when no arguments are given; onViewCreated never
    // leaves it as SCHEDULE.
    private var scheduleType = SELF
    private var receiverType: String = ""
    // Holds the teacher's display name, which is the key into groupsById, despite the field's
    // name.
    private var selectedGroupId: String = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setIcon(R.drawable.ic_close_white_24dp)
    }

    interface OnCallbackListener {
        fun onNewBatchRequested()
    }

    // The host activity must implement OnCallbackListener; any other host throws at attach time.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CreateAppointmentFragment.OnCallbackListener) {
            callbackListener = context
        } else {
            throw RuntimeException("$context must implement OncallBackListener")
        }
    }

    // DatePicker months are zero-based, hence month + 1. The tag keeps the ISO date for submission
    // while the text shows a readable one.
    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        val date = LocalDate.of(year, month + 1, day)
        lblDate.text = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
        lblDate.tag = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }

    override fun onDetach() {
        super.onDetach()
        callbackListener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other menu item falls through to the base class.
        if (item.itemId == R.id.action_save) {
            // MEETING checks no groups or students; only a shown receiver field (not a teacher's)
            // needs its picked teacher.
            when(scheduleType) {
                SELF -> validateType()
                GROUP -> validateType()
                MEETING -> if (!txtReceiver.isVisible || !txtReceiver.isBlank(R.string.err_select_teacher)) validateFields()
                else -> {}
            }
            // The item counts as handled even when validation stops, so the base class never sees
            // the save action.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The type name is written by newInstance and read back with valueOf, so both must use the
        // same key.
        arguments?.let {
            val type = it["bundle_key_appointment_type"]
            // SCHEDULE (the calendar's "Schedule" button) is SELF's form, whose appointmentType is "Schedule".
            scheduleType = AppointmentType.valueOf(type as String).let { t -> if (t == SCHEDULE) SELF else t }
        }

        // Sets appointmentType, which is sent as "Schedule" for SELF and "Meeting" for GROUP and
        // MEETING, together with the title and receiver hint.
        when(scheduleType) {
            SELF -> {
                appointmentType = "Schedule"
                setTitle("Create new schedule")
                txtReceiver.hint = "Select group"
            }

            GROUP -> {
                appointmentType = "Meeting"
                setTitle("Create new meeting")
                txtType.setText("Meeting to")
                if (SessionUtils.getUserType(context!!) == "TA" || SessionUtils.getUserType(context!!) == "A1") {
                    txtReceiver.hint = "Select group"
                }
                else {
                    txtReceiver.hint = "Select teacher"
                }
            }

            MEETING -> {
                appointmentType = "Meeting"
                setTitle("Create new appointment")
                // A teacher's meeting has no receiver; anyone else picks the teacher it goes to.
                if (SessionUtils.getUserType(context!!) == "TA" || SessionUtils.getUserType(context!!) == "A1") txtReceiver.hide()
                else txtReceiver.hint = "Select teacher"
                topSpace.hide()
                isProcessing(false)
                // Notify type is hidden for MEETING, so mNotifyType keeps its default for those
                // recipients.
                notifyByLayout.hide()
            }
            else -> {}
        }

        // Captured once when the view is created; all pickers open on this moment, and the date
        // limit is taken from it.
        val calendar: Calendar = Calendar.getInstance()

        dateLayout.setOnClickListener {
            DatePickerDialog(
                context!!,
                R.style.DatePickerTheme,
                this,
                calendar.year,
                calendar.month,
                calendar.day
            ).apply {
                datePicker.apply {
                    // One second before the captured moment, so the current day can still be
                    // picked and earlier days cannot.
                    minDate = calendar.timeInMillis - 1000
                }
            }.also { dialog ->
                dialog.show()
                // Buttons can only be fetched after show(), so the styling must follow it.
                with(dialog) {
                    getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color(R.color.colorPrimary))
                    getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)

                    getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color(R.color.colorPrimary))
                    getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }

        // Only visible for repeating modes; it writes the label tag and terminateDate in the same
        // yyyy-MM-dd form.
        terminateDateLayout.setOnClickListener {
            DatePickerDialog(
                context!!,
                R.style.DatePickerTheme,
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    val date = LocalDate.of(year, month + 1, day)
                    lblTerminateDate.text = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
                    lblTerminateDate.tag = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))

                    // Pads to two digits, so month index 2 and day 5 give the suffix "-03-05".
                    val formatter = DecimalFormat("00")
                    terminateDate = year.toString() + "-" + formatter.format(month + 1) + "-" + formatter.format(day)

                },
                calendar.year,
                calendar.month,
                calendar.day
            ).apply {
                datePicker.apply {
                    minDate = calendar.timeInMillis - 1000
                }
            }.also { dialog ->
                dialog.show()
                with(dialog) {
                    getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color(R.color.colorPrimary))
                    getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)

                    getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color(R.color.colorPrimary))
                    getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }

        startTimeLayout.setOnClickListener {
            // Reopens on the last accepted start time, or the captured time if none; the false
            // flag gives a 12-hour picker.
            TimePickerDialog(
                context,
                R.style.DatePickerTheme,
                TimePickerDialog.OnTimeSetListener { _, hourOfDay, minuteOfHour ->
                    setStartTime(hourOfDay, minuteOfHour)
                },
                startTime?.hour ?: calendar.hour,
                startTime?.minute ?: calendar.minute,
                false
            ).also { dialog ->
                dialog.show()
                with(dialog) {
                    getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color(R.color.colorPrimary))
                    getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)

                    getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color(R.color.colorPrimary))
                    getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }

        endTimeLayout.setOnClickListener {
            // Same as the start picker, but setEndTime checks the result against the start time.
            TimePickerDialog(
                context,
                R.style.DatePickerTheme,
                TimePickerDialog.OnTimeSetListener { _, hourOfDay, minuteOfHour ->
                    setEndTime(hourOfDay, minuteOfHour)
                },
                endTime?.hour ?: calendar.hour,
                endTime?.minute ?: calendar.minute,
                false
            ).also { dialog ->
                dialog.show()
                with(dialog) {
                    getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color(R.color.colorPrimary))
                    getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)

                    getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color(R.color.colorPrimary))
                    getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }

        repeatLayout.setOnClickListener {
            mRepeatModeDialog.show()
        }

        notifyByLayout.setOnClickListener {
            mNotifyTypeDialog.show()
        }

        // Picking a type sets receiverType, which decides whether the receiver field opens the
        // group or the student picker.
        txtType.setOnClickListener {

            showScheduleTypePicker()
        }

        // MEETING always opens the teacher picker; otherwise "Group" opens the group picker and
        // every other receiverType opens the student picker.
        txtReceiver.setOnClickListener {
            if (scheduleType == MEETING) {
                showTeacherPicker()
            } else if (receiverType == "Group") {
                when (scheduleType) {
                    SELF -> showGroupPicker()
                    GROUP -> showGroupPicker()
                    else -> {
                    }
                }
            } else {
                if (mStudents.isEmpty()) {
                    this toast "Fetching students, please wait..."
                } else {
                    MaterialDialog(context!!).show {
                        title(R.string.dialog_title_select_student)
                        listItemsMultiChoice(items = mStudents.keys.toList()) { _, _, studentNames ->
                            selectedStudents.clear()
                            // Replaces the previous selection with the checked names; mapNotNull
                            // drops any name that is missing from the map.
                            selectedStudents.addAll(studentNames.mapNotNull { mStudents[it.toString()] })
                        }
                        positiveButton(R.string.choose)
                    }
                }
            }
        }
        // The three loads run in parallel and fill the picker maps as they arrive, so a picker
        // opened early shows a wait message.
        val instituteId = SessionUtils.getInstituteId(context!!)
        val networkState = this.activity?.isOnline()

        if (networkState!!) {
            //calling getGroups()
            getPresenter().getGroups(instituteId.toString())

            //calling getStudents()
            getPresenter().getStudents(instituteId.toString())

            getPresenter().getTeachers(instituteId.toString())
        } else {
            this toast "Please check your internet connection"
        }

        // Clears the type before handing control to the host, so a new type must be picked again
        // afterwards.
        newBatch.setOnClickListener {
            txtType.setText("")
            callbackListener?.onNewBatchRequested()
        }
    }

    // Used for SELF and GROUP. A type must be chosen, then at least one group or student,
    // depending on receiverType. For GROUP, onViewCreated pre-fills txtType, so the first check
    // passes without a pick.
    private fun validateType(){
        if (!txtType.isEmpty()) {
            if (receiverType == "Group") {
                if (selectedGroups.isEmpty()) {
                    lblDate showError R.string.err_select_group
                } else {
                    validateFields()
                }
            } else {
                if (selectedStudents.isEmpty()) {
                    lblDate showError R.string.err_select_student
                } else {
                    validateFields()
                }
            }
        } else {
            this toast R.string.err_empty_type
        }
    }

    // The chosen label is stored as receiverType by setScheduleType.
    private fun showScheduleTypePicker() {
        MaterialDialog(context!!).show {
            title(R.string.dialog_title_schedule)
            listItemsSingleChoice(res = R.array.schedule_types) { _, _, text ->
                setScheduleType(text)
            }
            positiveButton(R.string.choose)
        }
    }

    // Lists teacher names in the map's iteration order; a pick sets both selectedGroupId and the
    // receiver text, which the MEETING save check needs.
    private fun showTeacherPicker() {
        if (groupsById.isEmpty()) {
            this toast R.string.msg_fetch_teachers
        } else {
            MaterialDialog(context!!).show {
                title(text = "Select teacher")
                listItemsSingleChoice(items = groupsById.keys.toList()) { _, _, text ->
                    selectedGroupId = text.toString()
                    this@CreateAppointmentFragment.txtReceiver.setText(text)
                }
                positiveButton(R.string.choose)
            }
        }
    }

    // Each confirmation rebuilds the chip row from scratch, so the chips always match
    // selectedGroups.
    private fun showGroupPicker() {
        if (mGroups.isEmpty()) {
            this toast "Fetching groups, please wait..."
        } else {
            MaterialDialog(context!!).show {
                title(R.string.dialog_title_select_groups)
                listItemsMultiChoice(items = mGroups.keys.toList()) { _, _, groupNames ->
                    selectedGroups.clear()
                    this@CreateAppointmentFragment.groupContainer.removeAllViews()
                    selectedGroups.addAll(groupNames.mapNotNull { mGroups[it.toString()] })
                    selectedGroups.forEach { group ->
                        val chip = inflate<Chip>(R.layout.item_chip)
                        chip?.text = group.name
                        this@CreateAppointmentFragment.groupContainer.addView(chip)
                        // Removing a chip drops its group from selectedGroups, so an empty row
                        // later fails validateType.
                        chip?.setOnCloseIconClickListener { onGroupRemoved(chip, group) }
                    }
                }
                positiveButton(R.string.choose)
            }
        }
    }
    // Checks the fields in form order and stops at the first blank one. The terminate date is only
    // required while its layout is shown, which means a repeating mode was picked.
    private fun validateFields() {
        if (txtSubject.isBlank(R.string.err_empty_subject)) return
        if (lblDate.isBlank(R.string.err_empty_date)) return
        if (lblStartTime.isBlank(R.string.err_empty_start_time)) return
        if (lblEndTime.isBlank(R.string.err_empty_end_time)) return
        if (txtDescription.isBlank(R.string.err_empty_description)) return
        if (terminateDateLayout.isVisible) {
            if (lblTerminateDate.isBlank(R.string.err_empty_date)) return
            submitAppointment()
        } else {
            submitAppointment()
        }
    }

    // Handled the same way as showScheduleCreated: a toast, then back.
    override fun onScheduleResponse(response: ApiResponse) {
        this toast R.string.msg_schedule_created
        onBackPressed()
    }

    // Also clears lblDate's text along with the chip and the selection.
    private fun onGroupRemoved(chip: Chip, group: Detail) {
        groupContainer.removeView(chip)
        lblDate.setText("")
        selectedGroups.remove(group)
    }

    private fun setNotifyType(which: Int, text: String) {
        NotifyType.valueOf(which)
        mNotifyType = text
        lblNotifyType.text = text
    }

    // The label decides the outcome: "Once" clears the repeat flag and hides the terminate date.
    // Any other label sets "Y" and shows it. For example, "Weekly" gives repeatFlag "Y" and
    // repeatPeriod "W".
    private fun setRepeatType(which: Int, text: String) {
        RepeatMode.valueOf(which)
        if (text.equals("Once", ignoreCase = true))
        {
            repeatFlag = "N"
            terminateDateLayout.hide()
        }
        else
        {
            repeatFlag = "Y"
            // Matching ignores case; a label outside these four leaves repeatPeriod unchanged.
            when {
                text.equals("Daily", ignoreCase = true) -> repeatPeriod = "D"
                text.equals("Weekly", ignoreCase = true) -> repeatPeriod = "W"
                text.equals("monthly", ignoreCase = true) -> repeatPeriod = "M"
                text.equals("Yearly", ignoreCase = true) -> repeatPeriod = "Y"
            }
            terminateDateLayout.show()
        }
        lblRepeatType.text = text
    }

    // Rejects a start later than a set end time, while an equal time is accepted. For example,
    // with the end at 09:30, 10:00 is refused and leaves startTime as it was.
    private fun setStartTime(hourOfDay: Int, minuteOfHour: Int) {
        val selectedTime = LocalTime.of(hourOfDay, minuteOfHour)
        val end = endTime
        if (end != null && selectedTime.isAfter(end)) {
            lblDate showError R.string.err_start_date
        } else {
            startTime = selectedTime
            lblStartTime.text = selectedTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
            // Text shows 12-hour time; the tag keeps 24-hour seconds, so 2:30 PM is stored as
            // 14:30:00 for the ISO start value.
            lblStartTime.tag = startTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
        }
    }

    // The mirror of setStartTime: an end before the start is refused, and an equal time is
    // accepted.
    private fun setEndTime(hourOfDay: Int, minuteOfHour: Int) {
        val selectedTime = LocalTime.of(hourOfDay, minuteOfHour)
        val start = startTime
        if (start != null && selectedTime.isBefore(start)) {
            lblDate showError R.string.err_end_date
        } else {
            endTime = selectedTime
            lblEndTime.text = selectedTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
            lblEndTime.tag = endTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
        }
    }

    // The text picked in the type dialog is kept as is; only "Group" has a meaning elsewhere.
    private fun setScheduleType(text: CharSequence) {
        receiverType = text.toString()
        txtType.setText(text)
    }

    override fun getLayout(): Int = R.layout.fragment_schedule_meeting

    override fun getMenu(): Int = R.menu.menu_done

    companion object {
        /**
         * Passes the type by its enum name, which onViewCreated turns back with valueOf.
         */
        fun newInstance(type: AppointmentType): CreateAppointmentFragment {
            val fragment = CreateAppointmentFragment()
            val bundle = Bundle()
            bundle.putString("bundle_key_appointment_type", type.name)
            fragment.arguments = bundle
            return fragment
        }
    }
}
