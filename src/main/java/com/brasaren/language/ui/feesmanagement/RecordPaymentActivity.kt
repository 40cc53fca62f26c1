/*
 * Records a fee payment for one student. The screen loads fee structures and months through
 * FeesViewModel, lets the user pick either the monthly fee or the school admission fee, works out
 * the total, and submits a PaymentRequest. Four LiveData observers feed shared fields:
 * feeStructureMapObserver fills mActivityMap for the structure picker, feeStructureObserver sets
 * the monthly rate or the admission amount, monthsObserver builds the month dialog, and
 * saveObserver closes the screen on success. The feeType chosen in the picker decides which layout
 * is shown, which checks saveFees applies, and whether the request holds one entry per month or a
 * single entry.
 */
package com.brasaren.language.ui.feesmanagement

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.main.school.base.activity.BaseActivity3
import app.main.school.feature.admin.fees.FeesViewModel
import app.model.calendar.MonthEntry
import app.model.calendar.MonthResponse
import app.main.school.feature.admin.fees.model.payment.FeeStructureResponse
import app.main.school.feature.admin.fees.model.payment.PaymentEntry
import app.main.school.feature.admin.fees.model.payment.PaymentRequest
import app.main.school.feature.admin.fees.model.payment.save.SaveResponse
import app.main.school.feature.session.SessionUtils
import app.main.school.feature.structure.FeeStructure
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.language.R
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.fragment_payment.*
import app.util.ViewUtils
import java.util.HashSet

class RecordPaymentActivity : BaseActivity3<FeesViewModel>() {


    /**
     * Per-month rate taken from the fee structure response while feeType is 1. onMonthsSelected
     * multiplies it by the number of chosen months.
     */
    var monthlyFee: Int = 0
    /**
     * Total sent as the request's totalAmount, held as a string. It is set by onMonthsSelected for
     * monthly fees and by feeStructureObserver for the admission fee.
     */
    var amount: String = "0"
    override fun getMenuResource(): Int = 0

    override fun onBackPressed() {
        // Asks before leaving, because backing out discards the form without sending anything.
        MaterialDialog(this)
            .title(text = "Cancel")
            .message(text = "Do you want to go back without save payment details?")
            .positiveButton(text = "Yes") {
                // Closes the screen with no save request made.
                finish()
            }
            .negativeButton(text = "No") { it.dismiss() }
            .show()
    }

    /**
     * Shows the progress bar while the view model reports work in progress and hides it otherwise.
     */
    override fun isProcessing(it: Boolean) {
        if (it)
            ViewUtils.show(admissionProgressBar)
        else
            ViewUtils.hide(admissionProgressBar)
    }

    override fun showMessage(msgResId: Int) {
        Toast.makeText(this@RecordPaymentActivity, msgResId, Toast.LENGTH_SHORT).show()
    }


    override fun getLayout(): Int = R.layout.fragment_payment
    class SelectMonthsListener(val activity: RecordPaymentActivity)
    fun onMonthsSelected(values: List<CharSequence>) = onMonthsSelected(this, values)
    fun setView(view: View?) {}

    @SuppressLint("SetTextI18n")
    override fun setup(bundle: Bundle?) {
        // ViewModelProviders returns the same FeesViewModel for this activity across configuration
        // changes, so data already delivered is observed again rather than refetched.
        viewModel = ViewModelProviders.of(this).get(FeesViewModel::class.java)
        // Each observer is removed before it is observed, so running setup again leaves one
        // registration per LiveData.
        viewModel.feeStructures.removeObserver(feeStructureMapObserver)
        viewModel.feeStructures.observe(this,feeStructureMapObserver)
        viewModel.months.removeObserver(monthsObserver)
        viewModel.months.observe(this,monthsObserver)
        viewModel.feeStructure.removeObserver(feeStructureObserver)
        viewModel.feeStructure.observe(this,feeStructureObserver)
        viewModel.saveResult.removeObserver(saveObserver)
        viewModel.saveResult.observe(this,saveObserver)
        // The caller must pass a "months" serializable ArrayList of month names. A missing extra
        // fails this cast, and the names in it are later left out of the month dialog.
        selectedMonths = intent.getSerializableExtra("months") as ArrayList<String>
        txtStudentName.setText(intent.getStringExtra("name"))
        txtClass.setText(intent.getStringExtra("Classs"))
        txtReceiverName.setText(SessionUtils.getUserName(this@RecordPaymentActivity))
        tv_totalamount.text = "Total Amount: \n 0"
        if (ViewUtils.isNetworkAvailable(this@RecordPaymentActivity)) {
            viewModel?.fetchFeeStructures("3")
            // Both fetches are skipped offline. The structure picker then stays empty and the
            // month dialog is never built.
            viewModel?.fetchMonths()
        }else Toast.makeText(this@RecordPaymentActivity, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        txtselectmonth.setOnClickListener {
            // monthDialog exists only after a successful months response, so until then this tap
            // does nothing.
            monthDialog?.show()
        }

        tv_totalamount.text = "Total Amount: \n₹0"
        txtSelectFeesStructure.setOnClickListener {
            // mActivityMap is filled only by feeStructureMapObserver, so the picker opens only
            // once structures have arrived.
            if (mActivityMap.isEmpty())
                Toast.makeText(this@RecordPaymentActivity, R.string.msg_activity_select_student, Toast.LENGTH_SHORT).show()
            else {
                val activitiesDialog = MaterialDialog(this)
                activitiesDialog
                        .title(R.string.dialog_title_select_activity)
                        .listItemsSingleChoice(
                                items = mActivityMap.keys.toList(),
                                waitForPositiveButton = false,
                                selection = { d, index, activity ->
                                    txtSelectFeesStructure.setText(activity)
                                    val feeStructure = mActivityMap[activity]
                                    if (activity == "Monthly Fee"){
                                        // feeType 1 makes saveFees require months and a monthly
                                        // amount, and makes feeStructureObserver store the monthly
                                        // rate.
                                        feeType = 1
                                        feeAmount = feeStructure!!.amount.toInt()
                                        ViewUtils.show(ll_monthly)
                                        ViewUtils.hide(ll_admission)
                                        if(ViewUtils.isNetworkAvailable(this@RecordPaymentActivity))
                                            // The follow-up fetch is keyed by the chosen
                                            // structure's amount and the class extra. Its response
                                            // arrives in feeStructureObserver.
                                            viewModel?.fetchFeeStructureFor("3",feeAmount.toString(),intent.getStringExtra("Classs"))
                                        else Toast.makeText(this@RecordPaymentActivity, R.string.err_no_internet, Toast.LENGTH_SHORT).show()

                                    }
                                    else if (activity == "School Admission Fee") {
                                        // feeType 2 makes saveFees check the admission field and
                                        // send a single entry.
                                        feeAmount = feeStructure!!.amount.toInt()
                                        feeType = 2
                                        ViewUtils.show(ll_admission)
                                        ViewUtils.hide(ll_monthly)
                                        if(ViewUtils.isNetworkAvailable(this@RecordPaymentActivity))
                                            viewModel?.fetchFeeStructureFor("3",feeAmount.toString(),intent.getStringExtra("Classs"))
                                        else Toast.makeText(this@RecordPaymentActivity, R.string.err_no_internet, Toast.LENGTH_SHORT).show()

                                    }
                                    d.dismiss()
                                }
                        )
                        .positiveButton(R.string.choose)
                        .show()
            }
        }
        bt_collectFees.setOnClickListener {
            saveFees(this)
        }

    }
    companion object {

        // Validates the form, then submits one entry per selected month or a single entry for the fee.
        @JvmStatic
        fun saveFees(activity: RecordPaymentActivity) = with(activity){
            // The checks run in order and only the first failure marks its field, so each tap
            // shows at most one error and sends nothing.
            if (ViewUtils.isEmpty(txtSelectFeesStructure)) {
                txtSelectFeesStructure.error = "Please select fees structure"
            }
            else if (feeType == 1 && selectedMonthIds.isEmpty()) {
                txtselectmonth.error = "Please select payment months"
            }
            else if (feeType == 1 && ViewUtils.isEmpty(txtmonthamount)) {
                txtmonthamount.error = "Enter valid monthly amount"
            }
            else if (feeType == 2 && ViewUtils.isEmpty(txtAdmissionFee)) {
                txtAdmissionFee.error = "Enter valid admission amount"
            }
            else {

                val request = PaymentRequest()
                request.sessionId = SessionUtils.getSessionId(activity)
                request.totalAmount = amount
                // The "userId" extra must hold a decimal integer string, or toInt throws.
                request.userId = intent.getStringExtra("userId").toInt()
                // Validation has already stopped feeType 1 with no months, so this branch serves
                // the admission fee. It sends one entry with monthId 0 that carries the whole
                // amount.
                if (feeType == 2 || selectedMonthIds.isEmpty()) {
                    val entry = PaymentEntry()
                    entry.feeAmount = feeAmount
                    entry.amount = amount
                    entry.monthId = 0
                    request.entries.add(entry)
                } else selectedMonthIds.forEach {
                    // For example, with monthlyFee 500 and three months chosen, this adds three
                    // entries, each with amount "500", while totalAmount is "1500".
                    val entry = PaymentEntry()
                    entry.feeAmount = feeAmount
                    entry.amount = monthlyAmount.toString()
                    entry.monthId = it
                    request.entries.add(entry)
                }
                if (ViewUtils.isNetworkAvailable(activity))
                    viewModel?.savePayment(request)
                else Toast.makeText(activity, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }
        }

        // Collects the ids of the chosen months and updates the displayed totals.
        @JvmStatic
        fun onMonthsSelected(activity: RecordPaymentActivity, values: List<CharSequence>) = with(activity) {
            // Ids are cleared and rebuilt from the current selection; saveFees then writes one
            // entry per collected id.
            selectedMonthIds.clear()
            // A chosen name adds the id of every MonthEntry whose month equals it, so
            // selectedMonthIds follows monthResponses order within each name.
            values.forEach {
                monthResponses.forEach { m ->
                    if (it == m?.month) selectedMonthIds.add(m.monthId)
                }
            }
            // For example, with two months chosen and monthlyFee 500, this shows "x2 months", ₹500
            // per month and a total of ₹1000, and it sets amount to "1000".
            totalMonths.text = "x" + values.size.toString() + " months"
            txtmonthamount.setText("₹" + monthlyFee.toString())
            tv_totalamount.text = "Total Amount: \n₹" + (values.size * monthlyFee).toString()
            amount = (values.size * monthlyFee).toString()
        }
    }
    /**
     * Only a "success" status closes the screen. Any other status or a null response leaves the
     * form open without a message.
     */
    val saveObserver = object : Observer<SaveResponse>{
        override fun onChanged(it: SaveResponse?) {
            val status : String? = it?.attributes?.status
            if (status == "success"){
                Toast.makeText(this@RecordPaymentActivity, "Successfully save payment details.", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

    }


    val feeStructureObserver = object : Observer<FeeStructureResponse> {

        override fun onChanged(it: FeeStructureResponse?) {
            val status: String? = it?.attributes?.status
            // Responses without a "success" status leave the fee values untouched.
            if (status == "success") {
                if(feeType==1)
                {
                    // onMonthsSelected reads monthlyFee, so month totals reflect this rate only
                    // for selections made after it arrives.
                    monthlyFee=it?.responseList!!.amount
                    monthlyAmount=monthlyFee
                }
                else{
                    // The admission amount is shown with a ₹ prefix. amount below keeps the bare
                    // number for the request.
                    findViewById<TextInputEditText>(R.id.txtAdmissionFee)
                        .setText("₹" + it?.responseList!!.amount.toString())

                    // The total label copies the field text, prefix included.
                    tv_totalamount.text = "Total Amount: \n" + txtAdmissionFee.text.toString()
                    amount=it?.responseList!!.amount.toString()
                }

            }
        }
    }

    val monthsObserver = object : Observer<MonthResponse> {

        override fun onChanged(it: MonthResponse?) {
            val status: String? = it?.attributes?.status
            if (status == "success") {
                // Entries are appended on each successful response, and onMonthsSelected searches
                // them by name to find ids.
                monthResponses.addAll(it?.responseList!!)
                it?.responseList?.forEach {
                    monthNames.add(it?.month!!)
                }
                // Names passed in the "months" extra are removed, so the dialog offers only the
                // remaining months.
                monthNames.removeAll(HashSet(selectedMonths))
                // The dialog waits for the positive button, so onMonthsSelected gets the final
                // multi-choice selection rather than each tap.
                monthDialog = MaterialDialog(this@RecordPaymentActivity)
                        .title(R.string.dialog_title_months)
                        .listItemsMultiChoice(
                                items = monthNames,
                                waitForPositiveButton = true,
                                selection = { _, _, items ->
                                    onMonthsSelected(this@RecordPaymentActivity, items)
                                }
                        )
                        .positiveButton(R.string.choose)

            }
        }


    }

    /**
     * The map is replaced wholesale on each delivery. Its keys become the picker items, and
     * "Monthly Fee" and "School Admission Fee" are the two keys with special handling.
     */
    val feeStructureMapObserver = object : Observer<Map<String, FeeStructure>> {
        override fun onChanged(it: Map<String, FeeStructure>?) {
            mActivityMap.clear()
            // A null delivery throws here.
            mActivityMap.putAll(it!!)
        }
    }

    /**
     * Month entries from the server, used to turn selected names into ids.
     */
    val monthResponses = arrayListOf<MonthEntry>()
    /**
     * Ids rebuilt on each month selection. saveFees writes one entry per id.
     */
    val selectedMonthIds = arrayListOf<Int>()
    var selectedMonths : ArrayList<String> = arrayListOf<String>()
    val monthNames = arrayListOf<String>()
    var monthDialog: MaterialDialog? = null
    val mActivityMap = hashMapOf<String, FeeStructure>()
    /**
     * Per-entry amount for monthly payments, copied from monthlyFee when the rate arrives.
     */
    var monthlyAmount : Int = 0
    /**
     * The chosen structure's amount, stored on every payment entry and used as the key for the
     * follow-up structure fetch.
     */
    var feeAmount : Int = 0
    /**
     * 0 until a structure is picked, 1 for "Monthly Fee", 2 for "School Admission Fee".
     */
    var feeType : Int = 0

}
