/*
 * Collects a mobile number, checks it with libphonenumber against countryCode, and sends its
 * national number through ForgotPasswordViewModel to ask for a password reset. The host activity
 * must implement ForgotPasswordCallback; onAttach enforces this and stores it, and onDetach clears
 * it. onCreate creates the view model, which must exist before onActivityCreated subscribes
 * responseObserver to it. The send button shows the progress bar and starts the request. The
 * observer hides the bar and either passes the response data to the host or reports the failure.
 */
package app.forgotpassword

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brasaren.language.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import app.forgotpassword2.ForgotPasswordViewModel
import app.forgotpassword2.model.ForgotPasswordRequest
import app.forgotpassword2.model.ForgotPasswordResponse
import app.forgotpassword2.model.ForgotPasswordState
import core.base.BaseFragment as BaseFragment3
import app.util.hide
import app.util.isOnline as isNetworkAvailable
import app.util.show
import app.util.textString as stringValue
import app.util.toast
import app.util.toast as toastResource
import timber.log.Timber

class ForgotPasswordFragment : BaseFragment3<ForgotPasswordViewModel>(){

    /**
     * Contract for the host; a successful reset request hands its response data to the host, which
     * decides what screen follows.
     */
    interface ForgotPasswordCallback {

        fun onForgotPasswordResponse(response: ForgotPasswordResponse)
    }

    /**
     * Null outside the attach/detach window, so the ?. call in responseObserver skips delivery
     * when no host is attached.
     */
    private var mCallback: ForgotPasswordCallback?=null

    override val layout: Int = R.layout.activity_forgot

    override val menu: Int = 0

    /**
     * Left empty: the progress bar is toggled directly by the click handler and responseObserver
     * instead.
     */
    override fun isProcessing(processing: Boolean) {
    }

    /**
     * Default region for PhoneNumberUtil.parse, so a number typed without a leading "+" is read as
     * a number of this region.
     */
    var countryCode = "IN"
    private val phoneUtil = PhoneNumberUtil.getInstance()

    /**
     * Runs on every emission and hides the bar first. Status "success" forwards the data, "Not
     * Exists" shows a toast, and anything else, including a null response or result, is only
     * logged.
     */
    private val responseObserver: Observer<ForgotPasswordState> =
        Observer { response ->
            requireView().findViewById<ProgressBar>(R.id.forgotProgressBar).hide()
            if (response?.result?.status == "success") {
                val data = response.data
                mCallback?.onForgotPasswordResponse(data)
            } else if (response?.result?.status.equals("Not Exists")) {
                Toast.makeText(context, "User doesn't Exist !!", Toast.LENGTH_LONG).show()
            } else {
                Timber.d("failed")
            }
        }

   /**
    * Fails fast at attach time if the host cannot receive the result, rather than at response
    * time.
    */
   override fun onAttach(context: Context) {
       super.onAttach(context)
        if (context is ForgotPasswordCallback) {
            this.mCallback = context
        } else {
            throw RuntimeException("$context must implement ForgotPasswordCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, and mViewModel must be set here because
        // onActivityCreated reads it.
        mViewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel::class.java)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observed with this fragment as owner: active only while it is started (so a view exists),
        // and registered once, so going back from the OTP screen does not replay the answer.
        mViewModel.forgotPasswordResponse.observe(this, responseObserver)
    }

    override fun onDetach() {
        super.onDetach()
        this.mCallback = null

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

       // Checks run in order: an empty field gives a toast, text that fails to parse or is invalid
       // gives err_invalid_mobile, fewer than 10 characters gives a toast, and otherwise the
       // request is sent.
       requireView().findViewById<FloatingActionButton>(R.id.fabSendMail).setOnClickListener {

            if (requireView().findViewById<TextInputEditText>(R.id.txt_user_mobile).length() == 0) {
                toast("Please enter your mobile number")
            } else {
                var isValid = false
                if (requireView().findViewById<TextInputEditText>(R.id.txt_user_mobile).length() > 0) {
                    // PhoneNumberUtil.parse throws NumberParseException on text it cannot read as
                    // a number; such text is treated as invalid.
                    val phoneNumber = try {
                        phoneUtil.parse(requireView().findViewById<TextInputEditText>(R.id.txt_user_mobile).stringValue(), countryCode)
                    } catch (e: NumberParseException) {
                        null
                    }
                    // A failed parse leaves phoneNumber null, so the text counts as invalid
                    // without calling isValidNumber.
                    isValid = phoneNumber != null && phoneUtil.isValidNumber(phoneNumber)
                    if (!isValid) {
                        showMessage(R.string.err_invalid_mobile)
                    }
                } else {
                    showMessage(R.string.err_invalid_mobile)
                }
                if (isValid) {
                    // length() counts raw characters, including any "+", spaces or dashes, not
                    // digits of the parsed number.
                    if (requireView().findViewById<TextInputEditText>(R.id.txt_user_mobile).length() < 10) {
                        toast("Please enter proper mobile number")
                    } else {
                        val mobile: String = requireView().findViewById<TextInputEditText>(R.id.txt_user_mobile).text.toString()
                        val sendMailRequest = ForgotPasswordRequest()
                        // The parsed national number is sent, so a leading "+", spaces or dashes
                        // in the field text are accepted.
                        val userMobile: Long = phoneUtil.parse(mobile, countryCode).nationalNumber
                        sendMailRequest.mobile = userMobile
                        // The bar is shown before the connectivity check; responseObserver hides
                        // it when the view model emits.
                        requireView().findViewById<ProgressBar>(R.id.forgotProgressBar).show()
                        if (activity?.isNetworkAvailable()!!) mViewModel.forgotPassword(sendMailRequest)
                        else showMessage(R.string.err_no_internet)
                    }
                }
            }
        }
    }

    /**
     * Routes string-resource messages to a toast.
     */
    override fun showMessage(resId: Int) {
        toastResource(resId)    }
}
