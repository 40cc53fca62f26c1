/*
 * Collects one student's fee payment. It loads the fee structures and the month list through
 * FeesViewModel, lets the user pick a structure and, for the monthly fee, a set of months, shows
 * the total and posts the payment. setupView registers four observers and starts the loads.
 * Choosing a structure calls loadFeesFor, and feeObserver turns that answer into monthlyFee or the
 * admission amount. The month dialog feeds applySelectedMonths, which fills selectedMonths and
 * totalAmount. validateAndSubmit reads that shared state to build the FeeRequest, and saveObserver
 * closes the screen once the server reports success.
 */
package com.brasaren.language.ui.newadmission

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.language.R
import app.core.school.feature.admission.fees.FeesViewModel
import app.model.calendar.MonthEntry
import app.model.calendar.MonthResponse
import app.core.school.feature.admission.fees.data.payment.FeeItem
import app.core.school.feature.admission.fees.data.payment.FeeRequest
import app.core.school.feature.admission.fees.data.payment.FeeResponse
import app.core.school.feature.admission.fees.data.payment.save.SaveResponse
import app.core.school.feature.model.FeeValue
import app.core.school.feature.session.SessionUtils
import app.core.school.base.activity.BaseActivity3
import app.util.hide
import app.util.isTextEmpty
import app.util.isOnline
import app.util.show as visible
import kotlinx.android.synthetic.main.fragment_newadmissionpayment.*
import java.util.Calendar
import java.util.TimeZone

class AdmissionPaymentActivity : BaseActivity3<FeesViewModel>() {
    interface MonthSelectionOwner { val activity: AdmissionPaymentActivity }

    companion object {
        /**
         * Lets code outside the class run the private month handler on a given instance; only
         * names that match month entries get their ids recorded.
         */
        fun applySelectedMonths(activity: AdmissionPaymentActivity, months: List<String>) = activity.applySelectedMonths(months)
    }

    // 1 = monthly fee, 2 = school admission fee
    private var feeType = 0

    /**
     * Per-month rate from the latest monthly fee lookup; applySelectedMonths multiplies it by the
     * number of chosen months.
     */
    private var monthlyFee: Int = 0

    /**
     * Copy of the rate, used as the amount of each per-month item in the request.
     */
    private var baseMonthlyFee: Int = 0

    /**
     * Stays null until the month list arrives, so tapping the month field before then does
     * nothing.
     */
    private var monthDialog: MaterialDialog? = null

    /**
     * Kept as a string because it goes into the request as is; it stays "0" until a fee answer or
     * a month choice sets it.
     */
    private var totalAmount = "0"

    private val monthNames = ArrayList<String>()

    /**
     * Finishes the activity only on a success status; any other response leaves the screen open
     * with its entered data.
     */
    private val saveObserver = Observer<SaveResponse> {
            status ->
        if (status?.attributes?.status == "success") {
            Toast.makeText(this,"Successfully save payment details.",Toast.LENGTH_SHORT).show()
            finish()
        }
    }
    private val feeObserver = Observer<FeeResponse> {
            status ->
        if (status?.attributes?.status == "success") {
            if(feeType==1){
                // Monthly fee is stored here; the displayed total is computed in applySelectedMonths
                // from the month count, again here for months already chosen.
                monthlyFee = status?.responseList!!.amount
                baseMonthlyFee = monthlyFee
                if (selectedMonths.isNotEmpty()) applySelectedMonths(monthList.filter { it.monthId in selectedMonths }.map { it.month!! })
            } else {
                // In the admission branch the returned amount becomes the field text, the total
                // label and totalAmount at once.
                txtAdmissionFee.setText("₹${status?.responseList!!.amount}")
                tv_totalamount.text = "Total Amount: \n${txtAdmissionFee.text}"
                totalAmount = status?.responseList!!.amount.toString()
            }
        }
    }

    private val monthList = ArrayList<MonthEntry>()

    /**
     * Each success appends to monthList and monthNames without clearing them, then builds a new
     * multi-choice dialog. With waitForPositiveButton, the selection is delivered only when Choose
     * is pressed.
     */
    private val structureObserver = Observer<MonthResponse> {
            status ->
        if (status?.attributes?.status == "success") {
            monthList.addAll(status?.responseList!!)
            status?.responseList!!.forEach {
                monthNames.add(it?.month!!)
            }
            monthDialog = MaterialDialog(this).title(R.string.dialog_title_months).listItemsMultiChoice(items = monthNames, waitForPositiveButton = true) { _, _, items ->
                applySelectedMonths(items)
            }.positiveButton(R.string.choose)
        }
    }

    private val selectedMonths = ArrayList<Int>()

    /**
     * Maps structure names, as shown in the selection dialog, to their fee values; each update
     * replaces the whole map.
     */
    private val feeMap = HashMap<String, FeeValue>()
    private val feeMapObserver = Observer<Map<String, FeeValue>> {
            response ->
        feeMap.clear()
        feeMap.putAll(response!!)
    }

    public override fun setupView(savedInstanceState: Bundle?) {
        // The view model must be assigned before any typedViewModel() call below. Each observer is
        // removed before it is added, so a repeated setupView does not register it twice.
        viewModel = ViewModelProviders.of(this).get(FeesViewModel::class.java)
        typedViewModel().feeMapData.removeObserver(feeMapObserver)
        typedViewModel().feeMapData.observe(this, feeMapObserver)
        typedViewModel().monthsData.removeObserver(structureObserver)
        typedViewModel().monthsData.observe(this, structureObserver)
        typedViewModel().feesData.removeObserver(feeObserver)
        typedViewModel().feesData.observe(this, feeObserver)
        typedViewModel().saveData.removeObserver(saveObserver)
        typedViewModel().saveData.observe(this, saveObserver)

        txtStudentName.setText(intent.getStringExtra("studentName"))
        txtClass.setText(intent.getStringExtra("Classs"))

        val cal = Calendar.getInstance(TimeZone.getDefault())
        val day = cal.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH counts from 0, so January gives 0 + 1 = 1; day and month are not
        // zero-padded.
        val month = cal.get(Calendar.MONTH) +1
        val year = cal.get(Calendar.YEAR)

        findViewById<TextView>(R.id.tv_date).text = "Date: $day-$month-$year"
        //-------------------------Get Activity Data
        if (isOnline()) {
            typedViewModel().loadFees("3")
            typedViewModel()?.loadMonths()
        } else showMessage(R.string.err_no_internet)

        txtselectmonth.setOnClickListener {
            monthDialog?.show()
        }

        findViewById<TextView>(R.id.tv_totalamount).text = "Total Amount: \n₹0"

        txtSelectFeesStructure.setOnClickListener {
            // An empty map means the structure list has not arrived, so no dialog opens.
            if (feeMap.isEmpty()) {
                showMessage(R.string.msg_activity_select_student)
            } else MaterialDialog(this).title(R.string.dialog_title_select_activity).listItems(items = feeMap.keys.toList(), waitForPositiveButton = false) { dialog, _, text ->
                txtSelectFeesStructure.setText(text)
                // This local shadows the field, which is why the type code is set through
                // this.feeType.
                val feeType = feeMap[text]
                if(text =="Monthly Fee"){
                    this.feeType = 1
                    // Throws if the chosen name has no entry. The answer to the lookup below
                    // arrives later in feeObserver.
                    feeAmount = feeType?.amount!!.toInt()
                    ll_monthly.visible()
                    ll_admission.hide()
                    if(isOnline()){
                        typedViewModel()?.loadFeesFor("3",feeAmount.toString(), intent.getStringExtra("Classs"))
                    } else showMessage(R.string.err_no_internet)
                } else if(text =="School Admission Fee"){
                    feeAmount = feeType?.amount!!.toInt()
                    this.feeType = 2
                    ll_admission.visible()
                    ll_monthly.hide()
                    if(isOnline()){
                        typedViewModel()?.loadFeesFor("3",feeAmount.toString(), intent.getStringExtra("Classs"))
                    } else showMessage(R.string.err_no_internet)
                }
                // A name that matches neither branch only updates the field text; feeType and
                // feeAmount keep their earlier values.
                dialog.dismiss()
            }.positiveButton(R.string.choose).show()
        }
        bt_collectFees.setOnClickListener {
            validateAndSubmit(this)
        }
    }

    /**
     * Amount of the chosen structure from feeMap; it is sent to loadFeesFor and copied into every
     * request item.
     */
    private var feeAmount = 0

    private fun validateAndSubmit(activity: AdmissionPaymentActivity) {
        // Checks run in order and stop at the first failure, marking only that view. With feeType
        // still 0, only the structure check applies.
        if(txtSelectFeesStructure.isTextEmpty()){
            txtSelectFeesStructure.error = "Please select fees structure"
            return
        } else if(feeType == 1 && selectedMonths.isEmpty()){
            txtselectmonth.error = "Please select payment months"
            return
        }
        else if(feeType == 1 && txtmonthamount.isTextEmpty()){
            txtmonthamount.error = "Enter valid monthly amount"
            return
        } else if(feeType==2 && txtAdmissionFee.isTextEmpty()){
            txtAdmissionFee.error = "Enter valid admission amount"
            return
        }

        val fItems = FeeRequest().apply {
            this.sessionId = SessionUtils.schoolId(activity).toString()
            this.totalAmount = this@AdmissionPaymentActivity.totalAmount
            this.userId = intent.getStringExtra("userId").toInt()
            // For the admission fee, or with no months selected, one item with monthId 0 carries the
            // whole total; otherwise one item is sent per selected month, each valued at the base
            // monthly fee.
            if(feeType != 1 || selectedMonths.isEmpty()) entries.add(FeeItem().apply {
                this.feeAmount = this@AdmissionPaymentActivity.feeAmount
                this.amount = this@AdmissionPaymentActivity.totalAmount
                this.monthId = 0
            })
            else selectedMonths.forEach {
                entries.add(FeeItem().apply {
                    this.feeAmount = this@AdmissionPaymentActivity.feeAmount
                    this.amount = baseMonthlyFee.toString()
                    this.monthId = it
                })
            }
        }

        if (isOnline()) {
            typedViewModel().saveFees(fItems)
        } else showMessage(R.string.err_no_internet)
    }

    /**
     * Maps each chosen name to every monthList entry with that name, so selectedMonths holds ids,
     * not list positions. The total uses the count of names: with monthlyFee 500 and three months,
     * the label reads x3 months and totalAmount becomes "1500".
     */
    private fun applySelectedMonths(items: List<CharSequence>) {
        // Cleared first so a new choice replaces the previous one instead of adding to it.
        selectedMonths.clear()
        items.forEach {
            monthList.forEach { month ->
                if(it == month.month) selectedMonths.add(month.monthId)

            }
        }
        findViewById<TextView>(R.id.totalMonths).text =  "x"+items.size+" months"
        findViewById<TextView>(R.id.txtmonthamount).text = "₹${monthlyFee}"
        findViewById<TextView>(R.id.tv_totalamount).text = "Total Amount: \n₹${(items.size * monthlyFee)}"
        totalAmount = (items.size * monthlyFee).toString()
    }

    override fun showMessage(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    public override val layout: Int
        get() = R.layout.fragment_newadmissionpayment

    override val menuId: Int
        get() = 0

    fun setView(view: View?) {

    }

    override fun onBackPressed() {
        // Leaves only on Yes; No just closes the dialog.
        MaterialDialog(this).title(text = "Cancel").message(text = "Do you want to go back without save payment details?").positiveButton(text = "Yes") { dialog -> finish(); dialog.dismiss() }.negativeButton(text = "No") { dialog -> dialog.dismiss() }.show()
    }


    override fun isProcessing(yes: Boolean) {
        // True shows the progress bar, false hides it.
        if (yes) {
            admissionProgressBar.visible()
        } else {
            admissionProgressBar.hide()
        }
    }
}
