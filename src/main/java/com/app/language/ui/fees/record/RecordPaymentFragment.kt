/*
 * A payment-recording form screen. Its three maps hold students, activities and months, keyed by
 * the text shown to the user, and they are refilled through the RecordPaymentView callbacks.
 * Picking a student stores the Student in the field's tag, requests that student's activities and
 * resets the activity and fee. Picking an activity stores it and fills in its fee. The date
 * picker's date is turned into a "MMMM yyyy" key to find the FeeMonth. On save, the fields are
 * checked, the objects in the tags are read back, and a Transaction built from them is passed to a
 * new ContentViewModel.
 */
package com.app.language.ui.fees.record

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.app.language.base.entities.Student
import app.util.dayValue
import app.util.hide
import app.util.isEmptyWithError
import app.util.monthValue
import app.util.show
import app.util.textString as text
import app.util.toast
import app.util.yearValue
import com.app.language.base.view.BaseFragment
import com.app.language.ui.fees.FeeActivity
import com.app.language.ui.fees.FeeMonth
import com.app.language.ui.fees.Transaction
import com.app.language.ui.session.SessionUtils
import com.brasaren.language.R
import kotlinx.android.synthetic.main.fragment_record_payment.*
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RecordPaymentFragment : BaseFragment(), RecordPaymentView {
    /**
     * Keys must match the date picker's "MMMM yyyy" output, a full English month name and a
     * four-digit year, or no month is found.
     */
    private val monthMap: HashMap<String, FeeMonth> = HashMap()
    private val mActivityMap: HashMap<String, FeeActivity> = HashMap()
    private val mStudentMap: HashMap<String, Student> = HashMap()


    companion object

    /**
     * Built lazily, so context!! is only read on the first tap, after the view exists. The same
     * dialog is then reused for each later tap.
     */
    private val mPaymentDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.dialog_title_modes)
            // With waitForPositiveButton false, tapping a mode fills the field and closes the
            // dialog at once.
            listItems(R.array.payment_modes, waitForPositiveButton = false) { d, _, name ->
                this@RecordPaymentFragment.txtModeOfPayment.setText(name)
                d.dismiss()
            }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * DatePickerDialog months are zero-based, hence month + 1. If the months are not loaded or the
     * key is missing, the tag becomes null while the text is still filled in. Saving then fails
     * the FeeMonth cast and shows the create-transaction error toast.
     */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        val localDate = LocalDate.of(year, month + 1, day)
        val key = localDate.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US))
        val value = monthMap[key]
        txtPaymentMonth.setText(localDate.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)))
        txtPaymentMonth.tag = value
    }

    /**
     * Receiving students also hides the progress bar. Each call replaces the map's contents rather
     * than merging into them.
     */
    override fun setStudents(mapStudent: Map<String, Student>) {
        isProcessing(false)
        mStudentMap.clear()
        mStudentMap.putAll(mapStudent)
    }

    /**
     * An empty result disables the activity field with a no-activity hint. Either branch ends the
     * "Loading..." state set when a student is picked.
     */
    override fun setActivities(mapActivity: Map<String, FeeActivity>) {
        mActivityMap.clear()
        mActivityMap.putAll(mapActivity)
        txtActivityType.run {
            if (mapActivity.isEmpty()) {
                hint = getString(R.string.err_no_activity_found)
                isEnabled = false
            } else {
                hint = getString(R.string.hint_activity)
                isEnabled = true
            }
        }

    }

    /**
     * The parameter shadows the field, so the field is reached through this.
     */
    override fun setMonths(monthMap: Map<String, FeeMonth>) {
        this.monthMap.clear()
        this.monthMap.putAll(monthMap)
    }

    override fun isProcessing(isProcessing: Boolean) {
        when (isProcessing) {
            true -> recordPaymentProgressBar.show()
            else -> recordPaymentProgressBar.hide()
        }

    }

    override fun goBack() {
        onBackPressed()
    }

    override fun showMessage(message: Int) {
        toast(message)
    }

    /**
     * The && chain stops at the first empty field, so only that field shows its error. Returning
     * true consumes the menu item even when validation fails.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                if (!txtStudentName.isEmptyWithError(R.string.err_no_student_name) && !txtActivityType.isEmptyWithError(R.string.err_no_activity) && !txtPaymentMonth.isEmptyWithError(R.string.err_no_month) && !txtPaymentAmount.isEmptyWithError(R.string.err_no_fees) && !txtModeOfPayment.isEmptyWithError(R.string.err_no_payment_mode)) {
                    try {
                        // The tags are set only by the pickers. A missing tag makes a cast throw,
                        // and a non-numeric amount makes toInt throw. Both are caught below and
                        // turned into an error toast.
                        val activity = txtActivityType.tag as FeeActivity
                        val student = txtStudentName.tag as Student
                        val month = txtPaymentMonth.tag as FeeMonth

                        val transaction = Transaction().apply {
                            activityId = activity.id.toInt()
                            // The stored date is today's date. The picked date only selects the
                            // FeeMonth through monthId.
                            date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                            institutionId = SessionUtils.getInstitutionId(context!!)
                            timestamp = Calendar.getInstance().timeInMillis
                            paymentMode = txtModeOfPayment.text()
                            monthId = month.id
                            amount = txtPaymentAmount.text().toInt()
                            studentId = student.id.toInt()
                        }

                        // A new ContentViewModel is created for each call here.
                        ContentViewModel(this).createTransaction(transaction)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toast(R.string.err_create_transaction)
                    }
                }

                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        this.title = getString(R.string.fragment_title_record_payment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read once when the view is created, so the date picker always opens on that day.
        val calendar = Calendar.getInstance()

        txtStudentName.setOnClickListener {
            if (mStudentMap.isEmpty()) {
                toast(R.string.msg_fetch_students)
            } else {
                MaterialDialog(context!!).apply {
                    title(R.string.dialog_title_select_student)
                    listItems(
                        items = mStudentMap.keys.toList(),
                        waitForPositiveButton = false
                    ) { d, _, student ->
                        val value = mStudentMap[student]
                        val institutionId = SessionUtils.getInstitutionId(this@RecordPaymentFragment.context!!)
                        this@RecordPaymentFragment.txtStudentName.setText(value?.name)
                        this@RecordPaymentFragment.txtStudentName.tag = value

                        // Activities are fetched with the student's id and the institution id as a
                        // string.
                        ContentViewModel(this@RecordPaymentFragment).fetchActivities(value!!.id, institutionId.toString())

                        // An activity and fee from a previous student are cleared, so a new
                        // activity must be picked.
                        this@RecordPaymentFragment.txtActivityType.setText("")
                        this@RecordPaymentFragment.txtActivityType.tag = null
                        this@RecordPaymentFragment.txtPaymentAmount.setText("")
                        // The field stays disabled until setActivities answers.
                        this@RecordPaymentFragment.txtActivityType.hint = "Loading..."
                        this@RecordPaymentFragment.txtActivityType.isEnabled = false
                        toast("Fetching activity list...")

                        d.dismiss()
                    }
                    negativeButton(R.string.cancel)
                }.show()
            }

        }

        txtPaymentMonth.setOnClickListener {
            DatePickerDialog(
                context!!, R.style.DatePickerTheme, dateSetListener,
                calendar.yearValue(),
                calendar.monthValue(),
                calendar.dayValue()
            ).show()

        }

        txtActivityType.setOnClickListener {
            if (mActivityMap.isEmpty()) {
                toast(R.string.msg_activity_select_student)
            } else {
                MaterialDialog(context!!).apply {
                    title(R.string.dialog_title_select_activity)
                    listItems(
                        items = mActivityMap.keys.toList(),
                        waitForPositiveButton = false
                    ) { d, _, activity ->
                        val value = mActivityMap[activity]
                        this@RecordPaymentFragment.txtActivityType.setText(value?.name)
                        this@RecordPaymentFragment.txtActivityType.tag = value

                        // The fee is prefilled from the activity and the user can still edit it
                        // before saving.
                        this@RecordPaymentFragment.txtPaymentAmount.setText(value?.fee)

                        d.dismiss()
                    }
                    negativeButton(R.string.cancel)
                }.show()
            }
        }

        txtModeOfPayment.setOnClickListener {
            mPaymentDialog.show()
        }

        val institutionId = SessionUtils.getInstitutionId(context!!)
        // Students are requested as soon as the view is ready; the student picker shows a fetch
        // message until they arrive.
        ContentViewModel(this).getStudent(institutionId.toString())
    }

    override fun getLayout(): Int = R.layout.fragment_record_payment

    override fun getMenu(): Int = R.menu.menu_done

    override fun createPresenter(): RecordPaymentPresenter = ContentViewModel(this)
}
