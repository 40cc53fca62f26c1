/*
 * A fragment form that collects an IFSC code, an account number entered twice and a holder name.
 * It checks them in order and asks the payment view model to add the account when the device is
 * online. The view model's bankDetailsResult is observed once the activity exists. A "Success"
 * result with a response list shows a toast and tells the host activity through
 * BankDetailsCallback. The host must implement that callback, which is held from attach to detach.
 * Progress and messages reach the screen through isProcessing and showMessage.
 */
package app.ecommerce.account

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.bank.response.BankResponse
import app.ecommerce.payment.PaymentViewModel
import app.payment.model.BankAccount
import app.session.SessionUtils
import com.brasaren.language.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import app.util.hide
import app.util.isOnline
import app.util.show
import app.util.textString as textValue
import app.util.toast
import app.util.toast as toastError
import common.ui.BaseFragment3

class BankDetailsFragment : BaseFragment3<PaymentViewModel>() {


    interface BankDetailsCallback {
        fun onBankAdded()
    }

    /**
     * Results whose status is not "Success" are ignored. A success without a response list shows
     * the server's message instead, which must then be non-null.
     */
    private val observer = Observer<BankResponse> {
        if (it?.attributes?.status == "Success") {
            if (it?.responseList != null) {
                toast("Successfully Added")
                callback?.onBankAdded()
            } else
                toast(it?.attributes?.message!!)
        }
    }

    private var callback: BankDetailsCallback? = null

    override fun getLayout() = R.layout.fragment_bankdetails

    override fun getMenu() = 0

    override fun isProcessing(processing: Boolean) {
        if (processing)
            requireView().findViewById<ProgressBar>(R.id.progress).show()
        else
            requireView().findViewById<ProgressBar>(R.id.progress).hide()
    }

    override fun showMessage(messageId: Int) {
        toastError(messageId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Removing before observing leaves this observer registered only once, even if
        // onActivityCreated runs again.
        mViewModel.bankDetailsResult.run {
            removeObserver(observer)
            observe(this@BankDetailsFragment, observer)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checking at attach time means every later use of callback can rely on the host
        // implementing the interface.
        if (context !is BankDetailsCallback)
            throw RuntimeException("$context must implement CreateCourseCallback")
        this.callback = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment and is set here, before onActivityCreated
        // reads its result.
        mViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the callback on detach stops the fragment from keeping a reference to an
        // activity that has gone away.
        this.callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideHeaderAppIcon()
        setTitle("Add Bank Details")
        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {

            // Checks run in order and only the first failure is shown. An IFSC code needs at least
            // 11 characters, so a 10-character code gets the "correct IFSC" toast.
            if (requireView().findViewById<TextInputEditText>(R.id.etIfsc).text.toString().isEmpty()) {
                toast("Please enter your bank IFSC Code")
            } else if (requireView().findViewById<TextInputEditText>(R.id.etIfsc).length()<11) {
                toast("Please enter correct IFSC Code")
            } else if (requireView().findViewById<TextInputEditText>(R.id.etActno).text.toString().isEmpty()) {
                toast("Please enter your bank account no")
            } else if (requireView().findViewById<TextInputEditText>(R.id.etConfirmActno).text.toString().isEmpty()) {
                toast("Please enter confirm account no")
            } else if (requireView().findViewById<TextInputEditText>(R.id.etAccname).text.toString().isEmpty()) {
                toast("Please enter account holder name")
            }else if (requireView().findViewById<TextInputEditText>(R.id.etActno).textValue() !=requireView().findViewById<TextInputEditText>(R.id.etConfirmActno).textValue()) {
                toast("Please enter proper confirm account no")
            } else {
                val bankAccount: BankAccount= BankAccount()
                bankAccount.accountHolderName =requireView().findViewById<TextInputEditText>(R.id.etAccname).textValue()
                // Reading the confirmation field gives the same value, because the two were just
                // checked to be equal.
                bankAccount.accountNumber=requireView().findViewById<TextInputEditText>(R.id.etConfirmActno).textValue()
                bankAccount.ifscCode=requireView().findViewById<TextInputEditText>(R.id.etIfsc).textValue()
                bankAccount.userId =SessionUtils.getUserId(getActivity()!!)
                // When online, the account goes to the view model and its result comes back
                // through the observer above. When offline, the no-internet message is shown and
                // nothing is sent.
                val isDataConnected = activity?.let { it -> it.isOnline() }
                    isDataConnected!!.let {
                        if (isDataConnected) {
                            mViewModel?.addBankDetails(bankAccount)
                        } else showMessage(R.string.err_no_internet)
                    }
            }
        }

    }


}
