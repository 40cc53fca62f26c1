/*
 * Edits an existing live class. It pre-fills the subject, description, date and start/end times
 * from the LiveClass passed in the fragment arguments. Date and time pickers, plus group and
 * student pickers, let the user change those values. The save menu action then checks the fields
 * and sends a ScheduleRequest through GarriLorViewModel.scheduleRequest. Each chosen date or time
 * is written to its label twice: readable text, and a machine-format tag that the save step joins
 * into "dateTtime" strings. The outcome comes back through viewState, which is observed from
 * onActivityCreated, and the ScheduleView callbacks fill the name-keyed maps that the pickers
 * read.
 */
package app.liveclass.dialog

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.TimePicker
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.language.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.common.data.Resource
import com.app.language.core.base.BaseFragment2
import com.app.language.core.model.Student
import com.app.language.ui.appointment.ApiResponse
import com.app.language.ui.appointment.AppointmentType
import com.app.language.ui.appointment.RepeatMode
import com.app.language.ui.appointment.ScheduleRecipient.NotifyType
import app.appointment.ui.ScheduleView
import app.garrilor.data.LiveClass
import app.garrilor.data.GarriLorViewModel
import com.app.language.ui.liveclassroom.model.ScheduleRequest
import com.app.language.ui.liveclassroom.model.ZoomDetails
import app.school.data.Detail
import com.app.language.ui.utils.SessionUtils
import o.a.b.b.g.k
import org.koin.androidx.viewmodel.ext.android.viewModel
import okhttp3.ResponseBody
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class EditLiveClassFragment : BaseFragment2(), DatePickerDialog.OnDateSetListener, ScheduleView {

    /**
     * Receives each viewState emission from the view model. The progress bar is passed to k.b on
     * every emission, whatever its kind. Only Resource.Success produces the success message and
     * leaves the screen; any other state, or null, leaves the form open for another try.
     */
    private val viewStateObserver = object : Observer<Resource<ResponseBody>> {
        override fun onChanged(resource: Resource<ResponseBody>?) {
            val view = requireView().findViewById(R.id.scheduleProgressBar) as View
            k.b(view)
            when (resource) {
                is Resource.Success -> {
                    k.a(this@EditLiveClassFragment, "Successfully Updated")
                    // The safe call makes this a no-op when the fragment has no activity at the
                    // time the result arrives.
                    activity?.onBackPressed()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Resolved through Koin. Its scheduleRequest is written on save, and its viewState carries the
     * response back to viewStateObserver.
     */
    private val liveClassViewModel: GarriLorViewModel by viewModel()


    /**
     * Set from the arguments in onViewCreated. It supplies the prefilled fields and the
     * institutionId and id that the save step converts with toInt().
     */
    private var liveClassDetails: LiveClass? = null
    /**
     * Last accepted start and end times. setStartTime and setEndTime compare against each other,
     * so a new start is never kept after the current end, and a new end is never kept before the
     * current start.
     */
    private var startTime: LocalTime? = null
    private var endTime: LocalTime? = null
    /**
     * Keyed by display name, because the pickers list these keys and map the checked names back
     * through them. Two entries with the same name collapse into one.
     */
    private var groupsByName: HashMap<String, Detail> = hashMapOf()
    private var studentsByName: HashMap<String, Student> = hashMapOf()
    /**
     * Rebuilt from scratch each time a picker dialog confirms, so it always mirrors the latest
     * checked set rather than adding to it.
     */
    private var selectedGroups: ArrayList<Detail?> = arrayListOf()
    private var selectedStudents: ArrayList<Student?> = arrayListOf()
    /**
     * Default used only when no arguments are present; otherwise it is overwritten from
     * "bundle_key_appointment_type".
     */
    private var appointmentType = AppointmentType.SELF
    private var repeatMode = RepeatMode.ONCE
    /**
     * Built on first access, because MaterialDialog needs a context and context!! would throw
     * before the fragment is attached.
     */
    private val mRepeatModeDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.dialog_title_repeat_mode)
            listItemsSingleChoice(R.array.repeat_mode) { _, index, text ->
                updateTerminateDateVisibility(index, text.toString())
            }
        }
    }
    private val mNotifyTypeDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.dialog_title_notify)
            listItemsSingleChoice(R.array.notify_types) { _, index, text ->
                onNotifyTypeSelected(index, text.toString())
            }
        }
    }
    private var receiverType: String = ""


    interface OnCallbackListener

    companion object {
    }

    /**
     * ScheduleView callback: passes the created message to k.e, then leaves the screen.
     */
    override fun onScheduleCreated() {
        k.e(this, R.string.msg_schedule_created)
        onBackPressed()
    }

    /**
     * Acts only when the status string is exactly "success"; any other status leaves the form open
     * with no message.
     */
    override fun onResponse(zoomDetails: ZoomDetails) {
        if (zoomDetails.attributes.status == "success") {
            k.a(this, zoomDetails.attributes.message)
            onBackPressed()
        }
    }

    /**
     * Replaces, rather than merges, the group map, so names from an earlier load do not linger in
     * the picker.
     */
    override fun setGroups(groups: Map<String, Detail>) {
        groupsByName?.clear()
        groupsByName?.putAll(groups)
    }

    /**
     * Same replace-all rule as setGroups, applied to the student map used by the receiver picker.
     */
    override fun setStudents(students: Map<String, Student>) {
        studentsByName?.clear()
        studentsByName?.putAll(students)
    }

    /**
     * Looks up the progress bar on each call and hands it to k.h when show is true or to k.b when
     * it is false. requireView() throws if the view is not created.
     */
    override fun isProcessing(show: Boolean) {
        if (show) {
            val view = requireView().findViewById(R.id.scheduleProgressBar) as View
            k.h(view)
        } else {
            val view = requireView().findViewById(R.id.scheduleProgressBar) as View
            k.b(view)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setIcon(R.drawable.ic_close_white_24dp)
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed and is
        // not registered twice if the view is recreated.
        liveClassViewModel.viewState.observe(viewLifecycleOwner, viewStateObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The hosting context must implement OnCallbackListener; attaching to any other host
        // throws a RuntimeException straight away.
        if (context !is OnCallbackListener) {
            throw RuntimeException("$context must implement OncallBackListener")
        }
        val listener = context
    }

    /**
     * DatePicker months are zero-based, hence month + 1. For example, year 2030, month 0, day 5
     * gives the text "05 Jan 2030" and the tag "2030-01-05".
     */
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val date = LocalDate.of(year, month + 1, dayOfMonth)
        requireView().findViewById<TextView>(R.id.lblDate).text =
            date.format(org.threeten.bp.format.DateTimeFormatter.ofPattern("dd MMM yyyy"))
        // The save step reads this tag, not the displayed text, so both must be updated together.
        requireView().findViewById<TextView>(R.id.lblDate).tag =
            date.format(org.threeten.bp.format.DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }


    override fun onDetach() {
        super.onDetach()
    }


    /**
     * Only action_save is handled here and always returns true, consuming the event. Every other
     * item falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                // The five checks run in order (subject, date, start time, end time, description),
                // and the first one that returns true stops the save before any request is built.
                if (k.d(
                        requireView().findViewById<EditText>(R.id.txtSubject),
                        R.string.err_empty_subject
                    ))
                    return true
                if (k.d(
                        requireView().findViewById<TextView>(R.id.lblDate),
                        R.string.err_empty_date
                    ))
                    return true
                if (k.d(
                        requireView().findViewById<TextView>(R.id.lblStartTime),
                        R.string.err_empty_start_time
                    ))
                    return true
                if (k.d(
                        requireView().findViewById<TextView>(R.id.lblEndTime),
                        R.string.err_empty_end_time
                    ))
                    return true
                if (k.d(
                        requireView().findViewById<EditText>(R.id.txtDescription),
                        R.string.err_empty_description
                    ))
                    return true

                val request = ScheduleRequest()
                request.subject = k.a(requireView().findViewById(R.id.txtSubject) as EditText)
                request.description = k.a(requireView().findViewById(R.id.txtDescription) as EditText)
                // Throws if liveClassDetails is null, so saving relies on the arguments having
                // supplied a LiveClass.
                request.institutionId = liveClassDetails!!.institutionId.toInt()

                // Joins the date tag and the start time tag, for example "2030-01-05" and
                // "14:30:00" into "2030-01-05T14:30:00". Both times share the single selected
                // date.
                val sb = java.lang.StringBuilder()
                sb.append(requireView().findViewById<TextView>(R.id.lblDate).tag).append('T')
                sb.append(requireView().findViewById<TextView>(R.id.lblStartTime).tag)
                request.startTime = sb.toString()

                val sb1 = java.lang.StringBuilder()
                sb1.append(requireView().findViewById<TextView>(R.id.lblDate).tag).append('T')
                sb1.append(requireView().findViewById<TextView>(R.id.lblEndTime).tag)
                request.endTime = sb1.toString()


                request.userId = SessionUtils.getUserId(context!!)
                // The schedule id comes from the LiveClass being edited, which ties this request
                // to that existing entry.
                request.scheduleId = liveClassDetails?.id?.toInt()!!
                // When k.i returns false, the connection message is shown and no request is sent.
                // Otherwise the progress bar goes to k.h and setting scheduleRequest hands the
                // request to the view model.
                if (k.i(context!!)) {
                    val view = requireView().findViewById(R.id.scheduleProgressBar) as View
                    k.h(view)
                    liveClassViewModel.scheduleRequest.value = request
                } else {
                    k.a(this, "Please check your internet connection")
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // valueOf throws IllegalArgumentException if the stored string matches no AppointmentType
        // constant.
        if (arguments != null) {
            appointmentType =
                AppointmentType.valueOf(arguments?.get("bundle_key_appointment_type") as String)
            liveClassDetails =
                arguments?.get("bundle_key_liveClassDetails") as LiveClass

        }
        // Sets the title and the receiver hint per type. For INSTITUTION, roles other than "TA"
        // and "A1" see "Select teacher"; those two roles see "Select group".
        when (appointmentType) {
            AppointmentType.INSTITUTION -> {
                setTitle("Edit live classes")
                if (SessionUtils.getUserRole(context!!) != "TA" && SessionUtils.getUserRole(context!!) != "A1") {
                    requireView().findViewById<EditText>(R.id.txtReceiver).hint = "Select teacher"
                } else {
                    requireView().findViewById<EditText>(R.id.txtReceiver).hint = "Select group"
                }
            }
            AppointmentType.SELF -> {
                setTitle("Create new schedule")
                requireView().findViewById<EditText>(R.id.txtReceiver).hint = "Select group"
            }
            AppointmentType.INDIVIDUAL -> {
                setTitle("Create new appointment")
                // INDIVIDUAL passes the receiver field and the top spacer to k.b, then resets the
                // progress state through isProcessing(false).
                k.b(requireView().findViewById<EditText>(R.id.txtReceiver))
                k.b(requireView().findViewById<Space>(R.id.topSpace))
                isProcessing(false)
            }
            else -> {
            }
        }
        // Captured once here, so the minimum date and the default picker values reflect the moment
        // the view was created, not the moment of the click.
        val calendar = Calendar.getInstance()
        requireView().findViewById<LinearLayout>(R.id.dateLayout).setOnClickListener {
            val datePickerDialog =
                DatePickerDialog(
                    context!!,
                    R.style.DatePickerTheme,
                    this,
                    k.e(calendar),
                    k.d(calendar),
                    k.a(calendar)
                )
            // Sets the earliest selectable moment to one second before calendar's time, so days
            // before that cannot be picked.
            datePickerDialog.datePicker.minDate = calendar.timeInMillis - 1000
            datePickerDialog.show()
            // Button styling must come after show(), because getButton returns the dialog's
            // buttons only once the dialog has been built.
            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setTextColor(
                    k.a(this, R.color.colorPrimary)
                )
            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setBackgroundColor(Color.TRANSPARENT)
            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                .setTextColor(
                    k.a(this, R.color.colorPrimary)
                )
            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                .setBackgroundColor(Color.TRANSPARENT)
        }
        // Terminate-date picker. It writes text and tag to lblTerminateDate in the same two
        // formats as the main date, and uses the same minimum date.
        requireView().findViewById<LinearLayout>(R.id.terminateDateLayout).setOnClickListener {
            val datePickerDialog =
                DatePickerDialog(
                    context!!,
                    R.style.DatePickerTheme,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(
                            view: DatePicker,
                            year: Int, monthOfYear: Int,
                            dayOfMonth: Int
                        ) {
                            // monthOfYear is zero-based here as well, so 1 is added before
                            // building the LocalDate.
                            val date = LocalDate.of(year, monthOfYear + 1, dayOfMonth)
                            requireView().findViewById<TextView>(R.id.lblTerminateDate).text =
                                date.format(org.threeten.bp.format.DateTimeFormatter.ofPattern("dd MMM yyyy"))
                            requireView().findViewById<TextView>(R.id.lblTerminateDate).tag =
                                date.format(org.threeten.bp.format.DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                            val df = DecimalFormat("00")
                            val string = year.toString() + "-" + df.format(
                                monthOfYear + 1
                            ) + "-" + df.format(dayOfMonth)
                        }
                    },
                    k.e(calendar),
                    k.d(calendar),
                    k.a(calendar)
                )
            datePickerDialog.datePicker.minDate = calendar.timeInMillis - 1000
            datePickerDialog.show()
            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setTextColor(
                    k.a(this, R.color.colorPrimary)
                )
            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setBackgroundColor(Color.TRANSPARENT)
            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                .setTextColor(
                    k.a(this, R.color.colorPrimary)
                )
            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                .setBackgroundColor(Color.TRANSPARENT)
        }

        // Prefill from the edited LiveClass. A null LiveClass leaves the subject and description
        // empty.
        requireView().findViewById<EditText>(R.id.txtSubject).setText(liveClassDetails?.subject)
        requireView().findViewById<EditText>(R.id.txtDescription).setText(
            if (liveClassDetails != null) liveClassDetails?.description else null
        )

        val format = SimpleDateFormat("yyyy-MM-dd")
        // Keeps only the date part before "T". The value is parsed and then re-split into year,
        // month and day strings to build the LocalDate that fills lblDate.
        val date:Date?=format.parse( liveClassDetails?.startDateTime?.split("T")?.get(0))
        val year               = DateFormat.format("yyyy", date) as String
        val month              = DateFormat.format("MM",   date) as String
        val day               = DateFormat.format("dd",  date) as String
        val localDate = LocalDate.of(year.toInt(), month.toInt(), day.toInt())
        // The same text/tag pairing as onDateSet, so a prefilled date can be saved without
        // reopening the picker.
        requireView().findViewById<TextView>(R.id.lblDate).text =localDate.format(org.threeten.bp.format.DateTimeFormatter.ofPattern("dd MMM yyyy"))
        requireView().findViewById<TextView>(R.id.lblDate).tag =localDate.format(org.threeten.bp.format.DateTimeFormatter.ofPattern("yyyy-MM-dd"))





        // sdf gives the 12-hour form with an AM/PM marker, and dt the 24-hour form used to parse
        // the stored time part.
        val sdf = SimpleDateFormat("hh:mm a")
        val dt = SimpleDateFormat("HH:mm:ss")
        try {
            // Worked trace for "14:30:00": sdf gives "02:30 PM", its second part is "30 PM",
            // cutting one character gives "30 P", and the cut at setStartTime leaves "30 ", which
            // trims to 30.
            val dtStart =   liveClassDetails?.startDateTime?.split("T")?.get(1)
            val d1 = dt.parse(dtStart)
            // minute part of "hh:mm a", cut down to the digits before the AM/PM marker
           var min = sdf.format(d1).split(":")[1].substring(0,sdf.format(d1).split(":")[1].length - 1)
            // The hour is taken from the 24-hour form, "14" in the trace, so no AM/PM adjustment
            // is needed.
            var hour =dt.format(d1).split(":")[0]

          // The start is applied before the end, so setEndTime's order check compares against the
          // prefilled start.
          setStartTime(hour.toInt(),min.substring(0, min.length - 1).trim().toInt())


            // The end time goes through the same parsing steps as the start time, using
            // endDateTime.
            val endStart =   liveClassDetails?.endDateTime?.split("T")?.get(1)
            val d2 = dt.parse(endStart)
            var endmin = sdf.format(d2).split(":")[1].
            substring(0,sdf.format(d2).split(":")[1].length - 1)
            var endhour =dt.format(d2).split(":")[0]

            setEndTime(endhour.toInt(),endmin.substring(0, endmin.length - 1).trim().toInt())

        } catch (e: Exception) {
            e.printStackTrace()
        }


        requireView().findViewById<LinearLayout>(R.id.startTimeLayout).setOnClickListener {
            // Opens at the current startTime if one is set, otherwise at values k.b and k.c derive
            // from calendar. The final false requests the 12-hour picker view.
            val timePickerDialog = TimePickerDialog(
                context, R.style.DatePickerTheme,
                TimePickerDialog.OnTimeSetListener { timePicker: TimePicker?, hourOfDay: Int, minute: Int ->
                    setStartTime(hourOfDay, minute)
                },
                if (startTime != null) startTime!!.hour else k.b(calendar),
                if (startTime != null) startTime!!.minute else k.c(calendar),
                false
            )
            timePickerDialog.show()
            timePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setTextColor(
                    k.a(this, R.color.colorPrimary)
                )
            timePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setBackgroundColor(Color.TRANSPARENT)
            timePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                .setTextColor(
                    k.a(this, R.color.colorPrimary)
                )
            timePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                .setBackgroundColor(Color.TRANSPARENT)
        }
        requireView().findViewById<LinearLayout>(R.id.endTimeLayout).setOnClickListener {
            // Mirror of the start picker. It seeds from endTime and routes the choice through
            // setEndTime's ordering check.
            val timePickerDialog = TimePickerDialog(
                context, R.style.DatePickerTheme,

                TimePickerDialog.OnTimeSetListener { timePicker: TimePicker?, hourOfDay: Int, minute: Int ->
                    setEndTime(hourOfDay, minute)
                },
                if (endTime != null) endTime!!.hour else k.b(calendar),
                if (endTime != null) endTime!!.minute else k.c(calendar),
                false
            )
            timePickerDialog.show()
            timePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setTextColor(
                    k.a(this, R.color.colorPrimary)
                )
            timePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setBackgroundColor(Color.TRANSPARENT)
            timePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                .setTextColor(
                    k.a(this, R.color.colorPrimary)
                )
            timePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                .setBackgroundColor(Color.TRANSPARENT)
        }
        requireView().findViewById<EditText>(R.id.txtReceiver).setOnClickListener {
            // Only "Group" routes to the group picker, and only for INSTITUTION or SELF. Any other
            // receiverType opens the student list.
            if ("Group" == receiverType) {
                when (appointmentType) {
                    AppointmentType.INSTITUTION -> {
                        showGroupPicker()
                    }
                    AppointmentType.SELF -> {
                        showGroupPicker()
                    }
                    else -> {
                    }
                }
            } else {

                // An empty student map gets a wait message instead of an empty dialog.
                if (studentsByName.isEmpty()) {
                    k.a(this, "Fetching students, please wait...")
                } else {
                    MaterialDialog(context!!).show {
                        title(R.string.dialog_title_select_student)
                        // Each confirmation clears selectedStudents and re-adds the student for
                        // every checked name. Names missing from the map are skipped.
                        listItemsMultiChoice(items = studentsByName.keys.toList()) { dialog: MaterialDialog, indices: IntArray, groupNames: List<CharSequence> ->
                            selectedStudents.clear()
                            for (s in groupNames) {
                                var student = studentsByName?.get(s)
                                if (student != null) {
                                    selectedStudents.add(student)
                                }
                            }
                        }
                        positiveButton(R.string.choose)
                    }
                }
            }

        }

        SessionUtils.getUserRole(context!!)
    }

    override fun showMessage(messageId: Int) {
        // Passes the message id to k.a along with the receiver field.
        k.a(requireView().findViewById(R.id.txtReceiver) as EditText, messageId)
    }

    /**
     * Multi-choice group picker. An empty map gets a wait message instead of a dialog.
     */
    fun showGroupPicker() {
        if (groupsByName.isEmpty()) {
            k.a(this, "Fetching groups, please wait...")
        } else {
            MaterialDialog(context!!).show {
                title(R.string.dialog_title_select_groups)
                // On confirm, the selection and all chips are cleared, then rebuilt with one chip
                // per checked name found in groupsByName.
                listItemsMultiChoice(items = groupsByName.keys.toList()) { _: MaterialDialog, _: IntArray, groupNames: List<CharSequence> ->
                    selectedGroups.clear()
                    requireView().findViewById<ChipGroup>(R.id.groupContainer).removeAllViews()
                    for (s in groupNames) {
                        val group = groupsByName?.get(s)
                        if (group != null) {
                            selectedGroups.add(group)
                            // The chip comes from k.c with R.layout.item_chip. The safe calls
                            // tolerate a null result for the text and the close listener.
                            val chip: Chip? =
                                k.c(
                                    this@EditLiveClassFragment,
                                    R.layout.item_chip
                                ) as Chip?
                            chip?.text = group.name
                            requireView().findViewById<ChipGroup>(R.id.groupContainer).addView(chip)
                            // The close icon removes both the chip and its group, keeping
                            // selectedGroups in step with the visible chips.
                            chip?.setOnCloseIconClickListener {
                                requireView().findViewById<ChipGroup>(R.id.groupContainer)
                                    .removeView(chip)
                                selectedGroups.remove(group)
                            }
                        }
                    }
                }
                positiveButton(R.string.choose)
            }
        }
    }


    override fun onResponse(response: ApiResponse) {
    }

    private fun onNotifyTypeSelected(i1: Int, s: String) {
        var notifyType = NotifyType.fromIndex(i1)
    }

    /**
     * "Once", compared case-insensitively, passes the terminate-date layout to k.b. Every other
     * label, listed or not, passes it to k.h.
     */
    private fun updateTerminateDateVisibility(i: Int, s: String) {
        val repeat = RepeatMode.fromIndex(i)
        if (s.equals("Once", true)) {
            k.b(requireView().findViewById<LinearLayout>(R.id.terminateDateLayout))
        } else if (s.equals("Daily", true) ||  s.equals("Weekly", true)
            ||  s.equals("monthly", true) ||  s.equals("Yearly", true)
        ) {
            k.h(requireView().findViewById<LinearLayout>(R.id.terminateDateLayout))
        } else {
            k.h(requireView().findViewById<LinearLayout>(R.id.terminateDateLayout))
        }


    }

    override fun getLayout(): Int {
        return R.layout.fragment_editliveclass
    }

    override fun getMenu(): Int {
        return R.menu.menu_done
    }

    /**
     * Rejects a start after the current end and leaves the old start in place; an equal start is
     * accepted. For hour 9 and minute 5, the text is "09:05 AM" and the tag "09:05:00".
     */
    private fun setStartTime(hour: Int, minute: Int) {
        val startTimeNew = org.threeten.bp.LocalTime.of(hour, minute)
        if (endTime != null && startTimeNew.isAfter(endTime!!)) {
            // The error is anchored on lblDate, not lblStartTime.
            k.a(requireView().findViewById(R.id.lblDate) as TextView, R.string.err_start_date)
        } else {
            startTime = startTimeNew
            requireView().findViewById<TextView>(R.id.lblStartTime).text =
                startTime!!.format(org.threeten.bp.format.DateTimeFormatter.ofPattern("hh:mm a"))
            requireView().findViewById<TextView>(R.id.lblStartTime).tag =
                startTime!!.format(org.threeten.bp.format.DateTimeFormatter.ofPattern("HH:mm:ss"))
        }
    }

    /**
     * Rejects an end before the current start and keeps the old end; an equal end is accepted. The
     * tag uses "HH:mm:ss", which the save step appends after the date tag.
     */
    private fun setEndTime(hour: Int, minute: Int) {
        val endTimeNew = org.threeten.bp.LocalTime.of(hour, minute)
        if (startTime != null && endTimeNew.isBefore(startTime!!)) {
            k.a(requireView().findViewById(R.id.lblDate) as TextView, R.string.err_end_date)
        } else {
            endTime = endTimeNew
            requireView().findViewById<TextView>(R.id.lblEndTime).text =
                endTime!!.format(org.threeten.bp.format.DateTimeFormatter.ofPattern("hh:mm a"))
            requireView().findViewById<TextView>(R.id.lblEndTime).tag =
                endTime!!.format(org.threeten.bp.format.DateTimeFormatter.ofPattern("HH:mm:ss"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
