/*
 * Checks the code the user types against the OTP carried in the reset reply. On a match it hands
 * the reply's insId to the hosting activity. The reply arrives in the arguments bundle, and the
 * host must implement OtpVerifiedListener, which is checked when the fragment attaches.
 */
package app.forgotpassword2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.forgotpassword2.model.ForgotPasswordResponse
import com.brasaren.language.R
import com.google.android.material.button.MaterialButton
import com.mukesh.OtpView
import app.base.fragment.BaseFragment2

class OtpVerificationFragment : BaseFragment2() {

    /**
     * Set in onAttach and cleared in onDetach, so a click while the fragment is detached calls
     * nothing.
     */
    var listener: OtpVerifiedListener? = null

    interface OtpVerifiedListener {
        fun onOtpVerified(insId: Long)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is OtpVerifiedListener) context
        else throw RuntimeException("$context must implement CallChangePasswordActivity")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun getLayout() = R.layout.fragment_otpverification

    override fun getMenu() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val response = arguments!!.getParcelable("com.brasaren.language.ui.forgotpassword.ForgotPasswordOtpFragment:RESPONSE") as ForgotPasswordResponse?
        requireView().findViewById<MaterialButton>(R.id.btnVerifyOneTimePassword).setOnClickListener {
            val otpView = requireView().findViewById<OtpView>(R.id.otp_view)
            // Empty or non-numeric input becomes null and is rejected, as does anything too long
            // for a Long. Parsing drops leading zeros, so "0123" and "123" both give 123.
            val otpPassword = otpView.text.toString().toLongOrNull()
            if (otpPassword == null || response?.otp == null || otpPassword != response.otp) {
                Toast.makeText(context, "Otp has been invalid", Toast.LENGTH_LONG).show()
            } else listener?.onOtpVerified(response.insId!!)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
