/*
 * Covers the password reset by mobile number: request an OTP, verify it, set a new password, and
 * the paths that refuse input. requestOtp types the number and presses send. Later steps appear
 * inside the same activity, so tests wait until a view such as otp_view or btnReset exists before
 * using it.
 */
package com.brasaren.language.people

import android.view.View
import android.widget.EditText
import app.forgotpassword2.ForgotPasswordActivity
import com.brasaren.language.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest : PeopleTestSupport() {

    private fun requestOtp(mobile: String): ForgotPasswordActivity {
        val activity = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.txt_user_mobile).setText(mobile)
        activity.findViewById<View>(R.id.fabSendMail).performClick()
        return activity
    }

    @Test
    fun resetsThePasswordWithTheOtp() {
        val activity = requestOtp("9000002222")
        waitUntil { activity.findViewById<View>(R.id.otp_view) != null }
        // For 9000002222 the code 2222 is accepted. The new password must then be stored on user
        // 12.
        activity.findViewById<EditText>(R.id.otp_view).setText("2222")
        activity.findViewById<View>(R.id.btnVerifyOneTimePassword).performClick()
        waitUntil { activity.findViewById<View>(R.id.btnReset) != null }
        activity.findViewById<EditText>(R.id.txtNewPassword).setText("secret99")
        activity.findViewById<EditText>(R.id.txtConfirmPassword).setText("secret99")
        activity.findViewById<View>(R.id.btnReset).performClick()
        waitUntil { server.store.find("users", "12").get("password").asString == "secret99" }
    }

    @Test
    fun spacedNumberReachesTheOtpAndBackReturnsToTheNumber() {
        // A number with a space still reaches the OTP step. Back pops that step, and pending
        // transactions and the main looper are run so otp_view is gone before the check.
        val activity = requestOtp("90000 02222")
        waitUntil { activity.findViewById<View>(R.id.otp_view) != null }
        activity.onBackPressed()
        activity.supportFragmentManager.executePendingTransactions()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertNull(activity.findViewById<View>(R.id.otp_view))
        // A non-numeric entry must then be refused with err_invalid_mobile.
        requestOtp("hello")
        assertEquals(activity.getString(R.string.err_invalid_mobile), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongOtpIsRefused() {
        val activity = requestOtp("9000002222")
        waitUntil { activity.findViewById<View>(R.id.otp_view) != null }
        // The code 1111 must be refused with a toast right away, and the reset step must never
        // appear.
        activity.findViewById<EditText>(R.id.otp_view).setText("1111")
        activity.findViewById<View>(R.id.btnVerifyOneTimePassword).performClick()
        assertEquals("Otp has been invalid", ShadowToast.getTextOfLatestToast())
        assertNull(activity.findViewById<View>(R.id.btnReset))
    }

    @Test
    fun unknownNumberIsReported() {
        // An unregistered number is reported by a toast, which the test waits for.
        requestOtp("9000000099")
        waitUntil { ShadowToast.getTextOfLatestToast() == "User doesn't Exist !!" }
    }

    @Test
    fun emptyNumberAsksForIt() {
        // The toast is read without waiting, so an empty number must be refused at once.
        requestOtp("")
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast())
    }
}
