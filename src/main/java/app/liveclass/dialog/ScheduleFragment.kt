/*
 * Provides a screen for creating a schedule, live class or appointment, and sends the result as a
 * zoom request. The appointment type comes from the fragment arguments and decides titles, hints
 * and which pickers appear. Date and time pickers put a display text on each label and a
 * machine-format tag that submitSchedule later joins into date-time strings. Group, student and
 * teacher maps are filled by the showGroups, showStudents and setTeachers callbacks and read by
 * the pickers. Saving runs validateSelection or a receiver check, then validateAndSubmit, which
 * stops at the first empty field before submitSchedule builds the recipients.
 */
package app.liveclass.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.core.base.model.Student
import app.main.core.base.presenter.ContentPresenter
import app.main.core.base.ui.BaseFragment
import app.appointment.data.ApiResponse
import app.appointment.data.AppointmentType
import app.appointment.data.RepeatMode
import app.appointment.data.ScheduleRecipient
import app.appointment.ui.ScheduleView
import app.main.core.feature.liveclass.zoom.ZoomDetails
import app.school.data.Detail
import app.school.data.Teacher
import app.student.common.CourseRepository
import app.main.core.feature.school.student.model.SelectableStudent
import app.main.core.feature.session.SessionUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.language.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import kotlinx.android.synthetic.main.fragment_schedule_meeting.*
import lib.android.base.ui.extensions.*
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import java.text.DecimalFormat
import java.util.Calendar

/**
 * Serves as its own date-set listener for the main date picker and as the ScheduleView whose
 * callbacks Timeline instances receive. The host context must implement OnCallbackListener.
 */
class ScheduleFragment : BaseFragment(), DatePickerDialog.OnDateSetListener, ScheduleView {

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private var listener: OnCallbackListener? = null
    /**
     * Holds the last accepted start time; it seeds the start picker and lets onEndTimeSelected
     * reject an end before it.
     */
    private var startTime: LocalTime? = null
    /**
     * Holds the last accepted end time; it seeds the end picker and lets onStartTimeSelected
     * reject a start after it.
     */
    private var endTime: LocalTime? = null
    /**
     * Replaced each time the student dialog opens; the Select Students button and the search
     * filter both read it.
     */
    private var adapter: CourseRepository? = null
    private var repeatMode = RepeatMode.ONCE
    private var notifyType = ScheduleRecipient.NotifyType.MAIL
    /**
     * Stays at a single space until a Daily, Weekly, Monthly or Yearly label is picked, and goes
     * into the schedule unchanged.
     */
    private var repeatCode = " "
    /**
     * Empty until a terminate date is picked; the date is then stored as zero-padded yyyy-MM-dd.
     */
    private var terminateDate = ""
    /**
     * Keyed by display name so that names picked in dialogs can be mapped back to their objects.
     */
    private var groupsByName = HashMap<String, Detail>()
    private var studentsByName = HashMap<String, Student>()
    private var teachersByName = HashMap<String, Teacher>()
    /**
     * Rebuilt on each confirmed group pick and trimmed when a chip's close icon is tapped.
     */
    private var selectedGroups = ArrayList<Detail>()
    private var selectedStudents = ArrayList<Student>()
    /**
     * Stays SELF when the fragment has no arguments.
     */
    private var appointmentType: AppointmentType = AppointmentType.SELF

    override val layout: Int get() = R.layout.fragment_schedule_meeting
    override val menu: Int get() = R.menu.menu_done

    override fun onApiResponse(response: ApiResponse) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setIcon(R.drawable.ic_close_white_24dp)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast on attach so that later listener calls never rely on a host that lacks the
        // callbacks.
        if (context is OnCallbackListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OncallBackListener")
        }
    }

    /**
     * The picker's month is zero-based, hence the +1: selectedMonth 2 becomes month 3, labelled
     * "Mar".
     */
    override fun onDateSet(view: DatePicker?, selectedYear: Int, selectedMonth: Int, selectedDay: Int) {
        val date = LocalDate.of(selectedYear, selectedMonth + 1, selectedDay)
        lblDate.text = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
        // The tag holds the yyyy-MM-dd form that submitSchedule puts before the 'T' of the start
        // and end date-time strings.
        lblDate.tag = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Built lazily on first show, since it needs a context that exists only once the fragment is
     * attached.
     */
    private val mRepeatModeDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).title(R.string.dialog_title_repeat_mode)
            .listItemsSingleChoice(R.array.repeat_mode) { _, index, text ->
                onRepeatTypeSelected(index, text.toString())
            }
    }

    private val mNotifyTypeDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).title(R.string.dialog_title_notify)
            .listItemsSingleChoice(R.array.notify_types) { _, index, text ->
                onNotifyTypeSelected(index, text.toString())
            }
    }

    /**
     * Set from the label picked in showScheduleTypeDialog; only the exact text "Group" selects
     * groups, and any other value, including the initial empty string, means students.
     */
    private var receiverType: String = ""
    private fun onRepeatTypeSelected(index: Int, text: String) {
        // The mode comes from the list position, while the code and layout below come from the
        // label text, matched case-insensitively.
        repeatMode = RepeatMode.fromValue(index)
        if (text.equals("Once",true)) {
            // Hiding the terminate-date row also makes validateAndSubmit skip its terminate-date
            // check.
            terminateDateLayout.hide()
        } else {
            if(text.equals("Daily",true)){
                repeatCode = "D"
            }
            else if(text.equals("Weekly",true)){
                repeatCode = "W"
            }
            else if(text.equals("monthly",true)){
                repeatCode = "M"
            }
           else if(text.equals("Yearly",true)){
                repeatCode = "Y"
            }
            // Any label other than Once shows the terminate-date row, which validateAndSubmit then
            // requires to be filled.
            terminateDateLayout.show()
        }
        lblRepeatType.text = text
    }

    /**
     * SELF and LIVE check the recipient selection before the field checks. MEETING has no group or
     * student picker: a teacher's goes straight to the field checks, anyone else's needs a picked teacher.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_save) {
            when (appointmentType) {
                AppointmentType.SELF -> {
                    validateSelection()
                }
                AppointmentType.LIVE -> {
                    validateSelection()
                }
                AppointmentType.MEETING -> {
                    if (txtReceiver.visibility != View.VISIBLE || !isEmptyWithError(txtReceiver, R.string.err_select_teacher)) validateAndSubmit()
                }
                else -> {}
            }
            // Save is consumed even when validation fails, so the menu item never passes on to the
            // superclass.
            return true
        } else super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key must hold an AppointmentType constant name: a missing value fails the String
        // cast, and an unknown name makes valueOf throw.
        arguments?.let {
            appointmentType =
                AppointmentType.valueOf(it.get("bundle_key_appointment_type") as String)
        }

        when (appointmentType) {
            AppointmentType.SELF -> {
                setTitle("Create new schedule")
                txtReceiver.hint = "Select group"
            }
            AppointmentType.LIVE -> {
                setTitle("Create live classes")
                txtType.setText("Meeting to")

                // Role checks read the role from the session on each call; the same two role
                // strings also choose the recipient branch in submitSchedule.
                if (SessionUtils.getUserRole(context!!) == "TA" || SessionUtils.getUserRole(context!!) == "A1") {
                    txtReceiver.hint = "Select group"
                }
                else{
                    txtReceiver.hint = "Select teacher"
                }
            }
            AppointmentType.MEETING -> {
                setTitle("Create new appointment")
                // A teacher's meeting has no receiver; anyone else picks the teacher it goes to. There is
                // no notification choice, and the progress bar is turned off.
                if (SessionUtils.getUserRole(context!!) == "TA" || SessionUtils.getUserRole(context!!) == "A1") txtReceiver.hide()
                else txtReceiver.hint = "Select teacher"
                // Also hidden for MEETING in showScheduleTypeDialog, so the layout matches
                // whichever path reaches it first.
                topSpace.hide()
                isProcessing(false)
                notifyByLayout.hide()
            }
            else -> {}
        }

        // Captured once at view creation, so every picker opened later defaults to that moment and
        // bases its minimum date on it.
        val calendar = Calendar.getInstance()

        dateLayout.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                context!!,
                R.style.DatePickerTheme,
                this@ScheduleFragment,
                calendar.year,
                calendar.month,
                calendar.day
            )

            // The earliest selectable moment is one second before the captured time, so days
            // before today cannot be picked.
            datePickerDialog.datePicker.minDate = calendar.timeInMillis - 1000
            datePickerDialog.show()

            // Buttons are styled after show() because the dialog creates them only when shown.
            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(colorOf(R.color.colorPrimary))
            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(colorOf(R.color.colorPrimary))
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }
        // The repeat row starts hidden; its click listener below opens the repeat dialog once the
        // row is visible.
        repeatLayout.hide()

        terminateDateLayout.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                context!!, R.style.DatePickerTheme,
                DatePickerDialog.OnDateSetListener { view, selectedYear, selectedMonth, selectedDay ->
                    val date = LocalDate.of(selectedYear, selectedMonth + 1, selectedDay)
                    lblTerminateDate.text = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
                    lblTerminateDate.tag = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    val df = DecimalFormat("00")
                    // DecimalFormat("00") pads to two digits: selectedMonth 2 and selectedDay 5
                    // give "-03-05" after the year.
                    terminateDate="$selectedYear-${df.format(selectedMonth + 1)}-${df.format(selectedDay)}"
                },
                calendar.year,
                calendar.month,
                calendar.day
            )

            datePickerDialog.datePicker.minDate = calendar.timeInMillis - 1000
            datePickerDialog.show()

            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(colorOf(R.color.colorPrimary))
            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(colorOf(R.color.colorPrimary))
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }

        startTimeLayout.setOnClickListener {

            // Reopening the picker starts from the last accepted start time, or from the captured
            // time if none has been accepted.
            val timePickerDialog = TimePickerDialog(
                context, R.style.DatePickerTheme,
                TimePickerDialog.OnTimeSetListener { view, hour, minute ->
                    onStartTimeSelected(hour, minute)
                          },
                startTime?.hour ?: calendar.hour,
                startTime?.minute ?: calendar.minute, false
            )
            timePickerDialog.show()

            timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(colorOf(R.color.colorPrimary))
            timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(colorOf(R.color.colorPrimary))
            timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }

        // Mirrors the start-time picker; onEndTimeSelected checks the pick against the stored
        // start time.
        endTimeLayout.setOnClickListener {
            val timePickerDialog = TimePickerDialog(
                context, R.style.DatePickerTheme,
                TimePickerDialog.OnTimeSetListener { view, hour, minute -> onEndTimeSelected(hour, minute) },
                endTime?.hour ?: calendar.hour,
                endTime?.minute ?: calendar.minute, false
            )
            timePickerDialog.show()

            timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(colorOf(R.color.colorPrimary))
            timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
            timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(colorOf(R.color.colorPrimary))
            timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
        }

        repeatLayout.setOnClickListener { mRepeatModeDialog.show() }

        notifyByLayout.setOnClickListener { mNotifyTypeDialog.show() }

        // Choosing a schedule type also sets receiverType, which decides whether txtReceiver opens
        // the group picker or the student dialog.
        txtType.setOnClickListener {
            showScheduleTypeDialog()
        }

        // A meeting's receiver is its teacher. Otherwise only a receiverType of "Group" opens the
        // group picker, and every other value falls through to the student picker.
        txtReceiver.setOnClickListener {
            if (appointmentType == AppointmentType.MEETING) {
                showTeacherPicker()
            } else if (receiverType == "Group") {
                when (appointmentType) {
                    AppointmentType.SELF -> {
                        showGroupPicker()
                    }
                    AppointmentType.LIVE -> {
                        showGroupPicker()
                    }
                    else -> {}
                }
            } else {
                // The map stays empty until showStudents runs, which needs the online fetch below.
                if (studentsByName.isEmpty()) {
                    showToast(this,"Fetching students, please wait...")
                } else {
                    // Names are copied from the map keys each time, so the list reflects the
                    // latest showStudents call.
                    studentNames.clear()
                    studentNames.addAll(studentsByName.keys.toList())
                    val dialog = Dialog(baseActivity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    val displayMetrics = resources.displayMetrics
                    // On a 1080-pixel-wide screen this gives 972 pixels; the height at 99% of 2000
                    // pixels gives 1980.
                    val width: Int = (displayMetrics.widthPixels * 0.9).toInt() // Converted the width to 90%.
                    val height = (resources.displayMetrics.heightPixels * 0.99).toInt()
                    dialog.setContentView(R.layout.activity_alladdstudent)
                    dialog.window?.setLayout(width, height)
                    dialog.setCanceledOnTouchOutside(false)

                    val btSubmit: MaterialButton = dialog.findViewById(R.id.addMembers)
                    val autoFilterView: EditText = dialog.findViewById(R.id.searchBar)
                    val stdRecyclerView: RecyclerView = dialog.findViewById(R.id.all_student_list)
                    // Every opening rebuilds the items from scratch with empty labels, so earlier
                    // check marks are not carried over.
                    studentItems.clear()
                    studentNames.forEach {
                        val obj = SelectableStudent()
                        obj.name = it
                        obj.label = ""
                        studentItems.add(obj)
                    }
                    btSubmit.text = "Select Students"
                    btSubmit.setOnClickListener {
                        selectedStudents.clear()
                        // Selected rows are mapped back through studentsByName; the !! holds
                        // because every row name was taken from that map's keys.
                        selectedStudents.addAll(adapter!!.getSelectedStudents().map {
                            studentsByName[it.name]!!
                        })
                        dialog.dismiss()
                    }

                    // A new adapter is made on each opening and stored in the field, so the button
                    // and filter act on this dialog's list.
                    adapter = CourseRepository(baseActivity, studentItems)
                    stdRecyclerView.adapter = adapter
                    stdRecyclerView.layoutManager = LinearLayoutManager(baseActivity)
                    autoFilterView.hint = "Search Students..."
                    autoFilterView.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {}

                        override fun beforeTextChanged(p0: CharSequence?, i1: Int, i2: Int, i3: Int) {}

                        override fun onTextChanged(p0: CharSequence?, i1: Int, i2: Int, i3: Int) {
                            try {
                                // Each keystroke filters the adapter by the current text;
                                // exceptions are printed and typing goes on.
                                adapter!!.filter.filter(p0)
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                        }
                    })

                    dialog.show()
                }
            }
        }

        val institutionId = SessionUtils.getInstitutionId(context!!)
        // All three lists are requested only when online; offline, the maps stay empty and each
        // picker shows its fetching message.
        if (activity?.isOnline()!!) {

            // A separate Timeline instance is made for each request.
            Timeline(this).getGroups(institutionId.toString())

            Timeline(this).getStudents(institutionId.toString())

            Timeline(this).getTeachers(institutionId.toString())

        } else {
            showToast(this,"Please check your internet connection")
        }


        // Clearing txtType makes validateSelection report an empty type until a type is picked
        // again.
        newBatch.setOnClickListener {
            txtType.setText("")
            listener?.onNewBatch()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onScheduleCreated() {
        showToast(this,R.string.msg_schedule_created)
        // Leaves the screen after the confirmation toast.
        onBackPressed()
    }

    override fun onZoomCreated(zoomDetails: ZoomDetails) {
        // Only a status of "success" shows the message and closes the screen; any other status
        // leaves the form as it is.
        if (zoomDetails.attributes.status == "success") {
            val toastmessage = zoomDetails.attributes.message
            showToast(this, toastmessage)
            onBackPressed()
        }
    }

    override fun showMessage(messageRes: Int) {
        // Every presenter message is shown as an error on the receiver field.
        showError(txtReceiver, error=messageRes)
    }

    /**
     * Each call replaces the whole map, so the pickers always show the latest list.
     */
    override fun showGroups(groups: Map<String, Detail>) {
        groupsByName.clear()
        groupsByName.putAll(groups)
    }

    override fun showStudents(students: Map<String, Student>) {
        studentsByName.clear()
        studentsByName.putAll(students)
    }

    override fun setTeachers(teachers: Map<String, Teacher>) {
        teachersByName.clear()
        teachersByName.putAll(teachers)
    }

    override fun isProcessing(isInProgress: Boolean) {
        if (isInProgress) {
            scheduleProgressBar.show()
        } else {
            scheduleProgressBar.hide()
        }
    }

    /**
     * Returns a new Timeline tied to this view, apart from the instances made for each request.
     */
    override fun createPresenter(): ContentPresenter  = Timeline(this)

    private fun onStartTimeSelected(hour: Int, minute: Int) {
        val startTime = LocalTime.of(hour, minute)
        // isAfter is strict, so a start equal to the end is accepted; with an end of 10:00, a
        // start of 11:00 is rejected and not stored.
        if (endTime != null && startTime.isAfter(endTime)) {
            showError(lblDate, error=R.string.err_start_date)
        } else {
            // Example: 14:30 is shown as "02:30 PM" and tagged "14:30:00" for the date-time
            // string.
            this.startTime = startTime
            lblStartTime.text = startTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
            lblStartTime.tag =
                startTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
        }
    }

    private fun onNotifyTypeSelected(index: Int, text: String) {
        // The list position maps to the notify type through fromValue; the label shows the picked
        // text.
        notifyType = ScheduleRecipient.NotifyType.fromValue(index)
        lblNotifyType.text = text
    }

    /**
     * Rebuilt from studentNames each time the student dialog opens and given to the new adapter.
     */
    private var studentItems: ArrayList<SelectableStudent> = ArrayList()
    private var studentNames = ArrayList<String>()
    /**
     * A key into teachersByName, set by showTeacherPicker and looked up by name in submitSchedule.
     */
    private var selectedTeacher = ""

    private fun showScheduleTypeDialog() {
        MaterialDialog(context!!).title(R.string.dialog_title_schedule)
            .listItemsSingleChoice(R.array.schedule_types) { _, index, text ->
            txtType.setText(text)
            receiverType = text.toString()
            when (appointmentType) {
                AppointmentType.SELF -> {
                    showGroupPicker()
                }
                AppointmentType.LIVE -> {
                    showGroupPicker()
                }
                AppointmentType.MEETING -> {
                    topSpace.hide()
                    isProcessing(false)

                    val mDialog1 = Dialog(context!!)
                    mDialog1.setContentView(R.layout.dialog_createsubject)
                    mDialog1.window!!.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    val et_subject: TextView = mDialog1.findViewById(R.id.et_subject)
                    val btnproceed: TextView = mDialog1.findViewById(R.id.btnproceed)
                    val btn_cancel: TextView = mDialog1.findViewById(R.id.btn_cancel)

                    // Proceed needs a non-empty subject and a network connection before the dialog
                    // closes.
                    btnproceed.setOnClickListener {
                        if (et_subject.text.isEmpty()) {
                            showToast(this,"Please enter the subject")
                        } else {
                            if (context!!.isOnline()) {

                                mDialog1.dismiss()
                            } else {
                                showToast(this,"Please check your network connectivity")
                            }
                        }
                    }
                    btn_cancel.setOnClickListener {
                        mDialog1.dismiss()
                    }
                    mDialog1.show()
                }
                else -> {}
            }
            // txtType gets the picked text again after the type-specific dialogs have been opened.
            txtType.setText(text)
        }.positiveButton(R.string.choose).show()
    }

    private fun onEndTimeSelected(hour: Int, minute: Int) {
        val eTime = LocalTime.of(hour, minute)
        // Rejects an end before the stored start; an equal time passes, and a rejected pick leaves
        // the old end time and label in place.
        if (startTime != null && startTime!!.isAfter(eTime)) {
            showError(lblDate, error= R.string.err_end_date)
        } else {
            this.endTime = LocalTime.of(hour, minute)
            lblEndTime.text = eTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
            lblEndTime.tag =
                eTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
        }
    }

    private fun showGroupPicker() {
        if (groupsByName.isEmpty()) {
            showToast(this, "Fetching groups, please wait...")
        } else {
            // With waitForPositiveButton set, the callback runs only when Choose is pressed, not
            // on each tick.
            MaterialDialog(context!!).show {
                title(R.string.dialog_title_select_groups)
                listItemsMultiChoice(
                    items = groupsByName.keys.toList(),
                    waitForPositiveButton = true
                ) { dialog, indices, items ->
                    selectedGroups.clear()
                    // Groups and chips are cleared before the rebuild, so confirming replaces the
                    // previous choice instead of adding to it.
                    groupContainer.removeAllViews()
                    items.forEach {
                        // Names with no entry in the map are skipped.
                        groupsByName[it]?.let { category ->
                            selectedGroups.add(category)

                            val chip = inflate(R.layout.item_chip) as Chip?
                            chip?.text = category.name
                            groupContainer.addView(chip)

                            // Removing a chip also drops its group, so submitSchedule only sends
                            // groups whose chips are still shown.
                            chip?.setOnCloseIconClickListener {
                                groupContainer.removeView(chip)
                                if (selectedGroups.contains(category)) {
                                    selectedGroups.remove(category)
                                }
                            }
                        }
                    }

                }
                positiveButton(R.string.choose)
            }
        }
    }

    private fun showTeacherPicker() {
        if (teachersByName.isEmpty()) {
            showToast(this, R.string.msg_fetch_teachers)
        } else {
            MaterialDialog(context!!).title(text = "Select teacher")
                .listItemsSingleChoice(items = teachersByName.keys.toList()) { _, _, text ->
                    selectedTeacher = text.toString()
                    txtReceiver.setText(text)
                }.positiveButton(R.string.choose).show()
        }
    }

    private fun validateSelection() {
        // The schedule type must be chosen first, because it sets receiverType, which picks the
        // group or student check below.
        if (!isNotEmptyText(txtType)) {
            showToast(this,R.string.err_empty_type)
        } else {
            if (receiverType == "Group") {
                if (selectedGroups.isEmpty()) {
                    // Group and student selection errors are both shown on lblDate.
                    showError(lblDate, error=R.string.err_select_group)
                } else {
                    validateAndSubmit()
                }
            } else {
                if (selectedStudents.isEmpty()) {
                    showError(lblDate, error=R.string.err_select_student)
                } else {
                    validateAndSubmit()
                }
            }
        }
    }

    private fun validateAndSubmit() {
        // Checks run in screen order and stop at the first empty field, so only one error shows at
        // a time.
        if (isEmptyWithError(txtSubject, R.string.err_empty_subject)) return
        if (isEmptyWithError(lblDate, R.string.err_empty_date)) return
        if (isEmptyWithError(lblStartTime, R.string.err_empty_start_time)) return
        if (isEmptyWithError(lblEndTime, R.string.err_empty_end_time)) return
        if (isEmptyWithError(txtDescription, R.string.err_empty_description)) return
        // The terminate date is required only while its row is visible, which onRepeatTypeSelected
        // controls.
        if (terminateDateLayout.visibility == View.VISIBLE) {
            if (isEmptyWithError(lblTerminateDate, R.string.err_empty_date)) return
            else
                submitSchedule()
        } else submitSchedule()
    }

    private fun submitSchedule() {
        buildSchedule {
            subject = textOf(txtSubject)
            // Joins the date and time tags, giving the form yyyy-MM-ddTHH:mm:ss; a start of 14:30
            // gives "...T14:30:00".
            startDateTime = "${lblDate.tag}T${lblStartTime.tag}"
            endDateTime = "${lblDate.tag}T${lblEndTime.tag}"
            description = textOf(txtDescription)
            userId = SessionUtils.getUserId(context!!)
            institutionId = SessionUtils.getInstitutionId(context!!)
            // The !! makes submission throw if the session has no token.
            accessToken = SessionUtils(context!!).getToken()!!
            timeZone = "Kolkata"
            audience = "All"
            val recipients = ArrayList<ScheduleRecipient>()
            // Roles "TA" and "A1" build recipients from the selected groups or students. Every
            // other role adds a recipient only for a MEETING: the teacher picked by name.
            if (SessionUtils.getUserRole(context!!) == "TA" || SessionUtils.getUserRole(context!!) == "A1") {
                when (receiverType) {
                    "Group" -> {
                        when (appointmentType) {
                            // SELF group recipients take their type name from the appointment
                            // type, while LIVE ones use the literal "Group".
                            AppointmentType.SELF -> {
                                for (g in selectedGroups) {
                                    recipients.add(
                                        ScheduleRecipient(
                                            type = appointmentType.typeName(),
                                            id = g.id,
                                            notifyType = "Mail"
                                        )
                                    )
                                }
                            }
                            AppointmentType.LIVE -> {
                                for (g in selectedGroups) {
                                    recipients.add(
                                        ScheduleRecipient(
                                            type = "Group",
                                            id = g.id,
                                            notifyType = "Mail"
                                        )
                                    )
                                }
                            }
                            else -> recipients.add(
                                ScheduleRecipient(
                                    type = appointmentType.typeName(),
                                    notifyType = "Mail"
                                )
                            )
                        }
                    }
                    else -> {
                        // Any receiverType other than "Group" sends the selected students as
                        // "Individual" recipients.
                        when (appointmentType) {
                            AppointmentType.SELF -> {
                                for (s in selectedStudents) {
                                    recipients.add(
                                        ScheduleRecipient(
                                            type = "Individual",
                                            id = s.studentId.toInt(),
                                            notifyType = "Mail"
                                        )
                                    )
                                }
                            }
                            AppointmentType.LIVE -> {
                                for (s in selectedStudents) {
                                    recipients.add(
                                        ScheduleRecipient(
                                            type = "Individual",
                                            id = s.studentId.toInt(),
                                            notifyType = "Mail"
                                        )
                                    )
                                }
                            }
                            else -> recipients.add(
                                ScheduleRecipient(
                                    type = appointmentType.typeName(),
                                    notifyType = "Mail"
                                )
                            )
                        }
                    }
                }
            } else {
                when (appointmentType) {
                    AppointmentType.MEETING -> {
                        // A name missing from teachersByName leaves teacher null, and the !! then
                        // throws.
                        val teacher = teachersByName[selectedTeacher]
                        recipients.add(
                            ScheduleRecipient(
                                type = "Individual",
                                id = teacher?.institutionUserIdTeacher!!.toInt(),
                                notifyType = "Mail"
                            )
                        )
                    }
                    else -> {}
                }
            }
            this.recipients = recipients
            type = "zoom"
            // The outer field is named explicitly because the builder has a property with the same
            // name.
            this.repeatCode = this@ScheduleFragment.repeatCode
            this.sendFlag = "N"
            // Stays empty when no terminate date was picked, as happens when the repeat mode is
            // Once.
            terminateDate=this@ScheduleFragment.terminateDate
        }.apply {
            // Submission goes through a new Timeline only when online; otherwise a toast is shown
            // and nothing is sent.
            if (context!!.isOnline()) {
                Timeline(this@ScheduleFragment).createZoom(this)
            } else {
                showToast(this@ScheduleFragment,"Please check your internet connection")
            }
        }
    }

    interface OnCallbackListener {
        /**
         * The default body does nothing, so hosts need to override it only if they react to the
         * new-batch button.
         */
        fun onNewBatch() {}
    }

    companion object
}
