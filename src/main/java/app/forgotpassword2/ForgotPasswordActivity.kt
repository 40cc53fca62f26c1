/*
 * Hosts the three-step reset flow in one container: the request form, then OTP entry, then the
 * new-password form. Each step reports back through a callback interface that this activity
 * implements. Each replacement is pushed on the back stack, so Back returns to the previous step.
 */
package app.forgotpassword2

import android.os.Bundle
import androidx.core.os.bundleOf
import app.forgotpassword.ForgotPasswordFragment
import app.forgotpassword2.model.ForgotPasswordResponse
import com.brasaren.language.R
import app.base.activity.BaseActivity

class ForgotPasswordActivity : BaseActivity(),
        ForgotPasswordFragment.ForgotPasswordCallback,
        OtpVerificationFragment.OtpVerifiedListener {

    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun getMenu3() = 0

    override fun onCreateInitialFragment(state: Bundle?) {
        // Adding only on a fresh start avoids a duplicate form after recreation, when the fragment
        // manager restores the existing one.
        if (state == null) supportFragmentManager.beginTransaction().add(R.id.common_container, ForgotPasswordFragment()).commit()
    }

    override fun onForgotPasswordResponse(response: ForgotPasswordResponse) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.common_container,
                        OtpVerificationFragment().apply {
                            // OtpVerificationFragment reads the reply under this exact key, so
                            // both sides must change together.
                            arguments = bundleOf("com.brasaren.language.ui.forgotpassword.ForgotPasswordOtpFragment:RESPONSE" to response)
                        })
                .addToBackStack(null)
                .commit()
    }

    override fun onOtpVerified(insId: Long) {
        supportFragmentManager.beginTransaction().replace(R.id.common_container,
                SetNewPasswordFragment().apply {
                    // SetNewPasswordFragment reads this key with getLong.
                    arguments = bundleOf("insId" to insId)
                })
                .addToBackStack(null)
                .commit()
    }
}
