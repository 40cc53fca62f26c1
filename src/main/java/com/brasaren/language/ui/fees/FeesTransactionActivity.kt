/*
 * Hosts the fee report screens in one container. On creation it adds a transaction report for the
 * month named in the launching intent. The ReportFragment.ContentHost callbacks either swap in the
 * fee or payment-recording fragments on the back stack, or open a month picker. The picker's
 * callback turns the chosen month into a name, retitles the action bar and replaces the container
 * with a ReportFragment whose report type depends on the operation string given to
 * showMonthPicker. studentId is stored before the picker opens so that the individual report can
 * read it once a month is chosen.
 */
package com.brasaren.language.ui.fees

import android.os.Bundle
import com.brasaren.language.R
import app.main.core.screens.fees.fee.FeeFragment
import com.app.language.ui.fees.record.RecordPaymentFragment
import app.main.core.screens.fees.report.ReportFragment
import app.main.core.base.activity.BaseActivity
import com.whiteelephant.monthpicker.MonthPickerDialog
import o.a.b.b.g.k
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class FeesTransactionActivity : BaseActivity(),
        ReportFragment.ContentHost {
    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuResId(): Int = 0

    override fun openTransactionReport() {
        showMonthPicker("Transaction")
    }

    override fun openExpenseReport() {
        showMonthPicker("Expense")
    }

    override fun openStudentPaymentReport() {
        showMonthPicker("Student_Payment")
    }

    /**
     * Set only by openIndividualReport and read only in the "Individual" branch of the picker
     * callback; it stays empty until then and keeps its last value afterwards.
     */
    private var studentId = ""

    override fun openIndividualReport(studentId: String) {
        this.studentId = studentId
        showMonthPicker("Individual")
    }

    override fun openFeeFragment() {
        val fragment = FeeFragment()
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.common_container, fragment)
        // Putting this on the back stack lets back return to the report underneath, after which
        // onBackPressed resets the title.
        ft.addToBackStack(null)
        ft.commit()
    }

    override fun openSummaryFragment() {
        val fragment = RecordPaymentFragment()
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.common_container, fragment)
        ft.addToBackStack(null)
        ft.commit()
    }

    override fun onContentCreated(savedInstanceState: Bundle?) {

        setupToolbar()
        val year = intent.getIntExtra("Year", 0)


        supportActionBar?.setTitle(intent.getStringExtra("intent_key_month") + " " + Calendar.getInstance().get(Calendar.YEAR) + " report")
        val transaction = ReportFragment.newInstance(
                "",
                intent.getStringExtra("intent_key_month"), year, "TRANSACTION"
        )

        // Skipped on recreation because the fragment manager restores the existing fragment, and
        // adding again would stack a second report in the container.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.common_container, transaction)
                .commit()
    }

    override fun onBackPressed() {

        // The title is reset after super pops the stack, using the intent's month with the current
        // calendar year, so any title the month picker set is replaced.
        super.onBackPressed()

        supportActionBar?.setTitle(intent.getStringExtra("intent_key_month") + " " + Calendar.getInstance().get(Calendar.YEAR) + " report")


    }

    private fun showMonthPicker(op: String) {
        val monthChangeListener = MonthPickerDialog.OnDateSetListener { month, year ->

            val selMonth = parseMonthName("${month+1} 1, $year")
            supportActionBar?.setTitle(selMonth + " " + year + " report")
            // "Transaction" maps to TRANSACTION, "Expense" to EXPENSE and "Individual" to
            // STUDENT_PAYMENT with the stored studentId; any other op, including
            // "Student_Payment", falls through to STUDENTS_PAYMENT.
            if (op=="Transaction"){
                val transaction = ReportFragment.newInstance(
                        "",
                        selMonth, year, "TRANSACTION"
                )

                // These replacements are not added to the back stack, so back does not step
                // through earlier month choices.
                this@FeesTransactionActivity.supportFragmentManager.beginTransaction()
                        .replace(R.id.common_container, transaction)
                        .commit()

            }else if (op=="Expense"){

                val transaction = ReportFragment.newInstance(
                        "",
                        selMonth, year, "EXPENSE"
                )

                this@FeesTransactionActivity.supportFragmentManager.beginTransaction()
                        .replace(R.id.common_container, transaction)
                        .commit()
            }else if (op=="Individual"){

                val transaction = ReportFragment.newInstance(
                        studentId,
                        selMonth, year, "STUDENT_PAYMENT"
                )

                this@FeesTransactionActivity.supportFragmentManager.beginTransaction()
                        .replace(R.id.common_container, transaction)
                        .commit()
            }

            else {
                val transaction = ReportFragment.newInstance(
                        "",
                        selMonth, year, "STUDENTS_PAYMENT"
                )

                this@FeesTransactionActivity.supportFragmentManager.beginTransaction()
                        .replace(R.id.common_container, transaction)
                        .commit()
            }

        }

        // Years run from 1990 to ten past the year from k.e, with all twelve months selectable.
        MonthPickerDialog.Builder(
                this, monthChangeListener,
                k.e(Calendar.getInstance()),
                k.d(Calendar.getInstance())
        ).apply {
            // activated month
            activatedMonth = k.d(Calendar.getInstance())
            // min year
            minYear = 1990
            // activated year
            activatedYear = k.e(Calendar.getInstance())
            // max year
            maxYear = k.e(Calendar.getInstance()) + 10
            // month range
            setMonthRange(0, 11)
            // Both listeners do nothing, so only the date-set listener affects the screen.
            onMonthChanged = MonthChangeListener
            onYearChanged = YearChangeListener
        }.build().show()
    }

    // Returns the full month name for a date written as "M d, yyyy"
    private fun parseMonthName(text: String): String =
           SimpleDateFormat("MM d, yyyy", Locale.ENGLISH).parse(text).run {
                // Parsing is fixed to English, but the "MMMM" formatter uses the device's default
                // locale, so the returned name follows the device language.
                val cal = Calendar.getInstance().apply {time = this@run}
                val dateFormat = SimpleDateFormat("MMMM")
                dateFormat.format(cal.time)
            }

    private object MonthChangeListener: MonthPickerDialog.OnMonthChangedListener {
        override fun onMonthChanged(month: Int) {}
    }

    private object YearChangeListener: MonthPickerDialog.OnYearChangedListener  {
            override fun onYearChanged(year: Int) {}
        }
}
