/*
 * The logged-out flow. The register fragment opens for the role extra, with student as the
 * default. onRegister sends the OTP (after registering, unless existingOtp is true), stores the
 * code, and shows the OTP fragment. onOtpVerified checks the institution id and the stored code
 * with the server, saves the session, starts the splash and closes the task. The Rx calls run on
 * the io scheduler and report on the main thread, and the stored OTP survives recreation through
 * the instance state.
 */
package com.brasaren.language.ui.intro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.forgotpassword2.OtpVerificationFragment
import app.forgotpassword2.model.ForgotPasswordResponse
import app.register.location.RegisterFragment
import app.register.location.RegisterRequest
import app.session.SessionUtils
import com.brasaren.language.R
import com.brasaren.language.ui.splash.SplashScreenActivity
import com.brasaren.language.ui.user.User.UserRole
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Start screen when logged out: the sign-up form, then the one-time password step; the verified
 * account is saved as the session and the splash routes from it.
 */
class IntroActivity : AppCompatActivity(), RegisterFragment.OnRegisterListener,
    OtpVerificationFragment.OtpVerifiedListener {

    /**
     * Holds every request in flight; clearing it in onDestroy keeps callbacks from reaching a dead
     * activity.
     */
    private val disposables = CompositeDisposable()
    /**
     * Written inside map on an io thread and read on the main thread.
     */
    @Volatile
    private var otp = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_container)
        // Restored on every creation, so a recreated OTP step can still verify.
        otp = savedInstanceState?.getString(STATE_OTP) ?: ""
        if (savedInstanceState == null) {
            val role = intent.getStringExtra(RegisterFragment.BUNDLE_SELECTED_ROLE) ?: UserRole.STUDENT.name
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, RegisterFragment().apply {
                    arguments = bundleOf(RegisterFragment.BUNDLE_SELECTED_ROLE to role)
                })
                .commit()
        }
    }

    /**
     * When existingOtp is true, registration is skipped and only the OTP is sent again.
     */
    override fun onRegister(registration: RegisterRequest, existingOtp: Boolean) {
        val api = SignUpApi.getInstance()
        // The OTP step is keyed by the mobile number the password was sent to.
        val sendOtp = api.sendOtp(registration).map {
            // A null responseList or a non-numeric otp or mobile throws inside map, and the error
            // reaches showError.
            otp = it.responseList!!.otp
            ForgotPasswordResponse(it.responseList.otp.toLong(), it.responseList.mobile.toLong())
        }
        // Registration's own result is discarded; the OTP is sent only after it succeeds, and a
        // failure in either step ends the chain.
        val request = if (existingOtp) sendOtp else api.register(registration).flatMap { sendOtp }
        // The progress stays visible until showOtpStep or showError hides it.
        isProcessing(true)
        disposables.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showOtpStep(it) }, { showError(it) }))
    }

    override fun onMobileFocused() {}

    /**
     * On the back stack, so back returns to the filled form.
     */
    private fun showOtpStep(response: ForgotPasswordResponse) {
        isProcessing(false)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, OtpVerificationFragment().apply {
                arguments = bundleOf("com.brasaren.language.ui.forgotpassword.ForgotPasswordOtpFragment:RESPONSE" to response)
            })
            .addToBackStack(null)
            .commit()
    }

    /** The fragment has matched the typed password; the server checks it too and answers with the account. */
    override fun onOtpVerified(insId: Long) {
        isProcessing(true)
        // Sends the id as a string together with the OTP stored when it was sent.
        disposables.add(SignUpApi.getInstance().verifyOtp(OtpCheck(insId.toString(), otp))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                isProcessing(false)
                saveSession(this, it.responseList!!)
                startActivity(Intent(this, SplashScreenActivity::class.java))
                // Closes every activity of this task, so back cannot return to sign-up.
                finishAffinity()
            }, { showError(it) }))
    }

    private fun showError(e: Throwable) {
        Timber.e(e)
        isProcessing(false)
        // A timeout maps to the no-internet message, an unknown host to the server-host message,
        // and anything else to the generic registration failure.
        val message = when (e) {
            is ConnectException, is SocketTimeoutException -> R.string.msg_no_internet
            is UnknownHostException -> R.string.err_server_host
            else -> R.string.err_register_response_failed
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun isProcessing(processing: Boolean) {
        // Layouts without progressBar get nothing, because findViewById returns null.
        findViewById<View>(R.id.progressBar)?.visibility = if (processing) View.VISIBLE else View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_OTP, otp)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val STATE_OTP = "otp"

        /** Saves the server's answer for the verified account in the session store. */
        @JvmStatic
        fun saveSession(context: Context, user: UserDetails) {
            // Inside with, put and the KEY_ names resolve on SessionUtils.
            with(SessionUtils) {
                put(context, KEY_USER_ID, user.userId)
                put(context, KEY_USER_ROLE, user.role)
                put(context, KEY_FIRST_NAME, user.firstName)
                put(context, KEY_LAST_NAME, user.lastName)
                put(context, KEY_USER_NAME, user.userName)
                put(context, KEY_PHONE, user.mobile)
                put(context, KEY_EMAIL, user.email)
                put(context, KEY_INSTITUTION_ID, user.institutionId)
                put(context, KEY_INSTITUTE_FLAG, user.instituteFlag)
                put(context, KEY_SCHOOL_CODE, user.schoolCode)
                put(context, KEY_BOARD, user.board)
                put(context, KEY_CLASS, user.whichClass)
                put(context, KEY_ONBOARDED, user.onboarded)
                put(context, KEY_SESSION_TOKEN, user.sessionToken)
                // The institution's lists (students, fees, uploads, mails) are asked for by its id;
                // the teacher screens by the teacher's own id, a student's (or a parent's) by the student's.
                put(context, KEY_INSTITUTE_CODE, user.institutionId.toString())
                put(context, KEY_SESSION_ID, user.institutionId.toString())
                // Teachers and admins store their own user id; every other role stores 0.
                put(context, KEY_TEACHER_ID, if (user.role == UserRole.TEACHER.id || user.role == UserRole.ADMIN.id) user.userId else 0)
                // Students store their own id; otherwise the first child id is used, e.g. "42,57"
                // gives 42, and a null or non-numeric value gives 0.
                put(context, KEY_STUDENT_USER_ID, if (user.role == UserRole.STUDENT.id) user.userId else user.childId?.substringBefore(",")?.toIntOrNull() ?: 0)
                put(context, KEY_TRIAL_START, user.enrollDate)
            }
        }
    }
}
