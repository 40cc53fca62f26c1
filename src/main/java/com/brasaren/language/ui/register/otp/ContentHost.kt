/*
 * Inflates the OTP form. One button asks the activity-scoped RegisterViewModel to send an OTP. The
 * other packs the number, the OTP and the stored school id into an OtpInput for the host activity.
 */
package com.brasaren.language.ui.register.otp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.brasaren.language.R
import com.brasaren.language.ui.profile.ProfileManager
import com.brasaren.language.ui.register.RegisterViewModel

/** Asks for the student's number, sends it an OTP and hands the number and the OTP typed to the host. */
class ContentHost : Fragment() {
    interface OtpCallbacks {
        fun verifyOtp(verfynumberOtp: OtpInput)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_student_otp, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val phone = view.findViewById<EditText>(R.id.inputStudentNumber)
        val otp = view.findViewById<EditText>(R.id.inputStudentOtp)
        // The view model comes from the activity scope, so the host and this fragment share one
        // instance.
        view.findViewById<Button>(R.id.btnSendStudentOtp).setOnClickListener {
            // Only a blank number is rejected; any other text is sent exactly as typed.
            if (phone.text.isBlank()) phone.error = getString(R.string.err_invalid_mobile)
            else ViewModelProviders.of(requireActivity()).get(RegisterViewModel::class.java).sendOtp(phone.text.toString())
        }
        view.findViewById<Button>(R.id.btnVerifyStudentOtp).setOnClickListener {
            // Only the OTP field is checked here; the number is passed as it stands. The host
            // activity must implement OtpCallbacks, or the cast throws.
            if (otp.text.isBlank()) otp.error = getString(R.string.err_empty_otp)
            else (activity as OtpCallbacks).verifyOtp(
                OtpInput(phone.text.toString(), otp.text.toString(), ProfileManager.getSchoolId(requireContext()).toString())
            )
        }
    }
}
