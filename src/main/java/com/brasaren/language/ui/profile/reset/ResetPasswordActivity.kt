/*
 * Lets the user set a new password: two text fields are validated, the view model sends the
 * request, and its response LiveData drives the outcome. initView wires up the view model and the
 * buttons. A tap on reset goes through submitNewPassword, and each value the response emits
 * reaches showUpdateResult, which closes the screen.
 */
package com.brasaren.language.ui.profile.reset

import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brasaren.language.R

import app.account.UpdatePasswordRequest as PasswordModel
import app.core.main.features.account.SessionUtils
import app.core.main.features.account.reset.ResetPasswordViewModel
import app.core.main.base.activity.BaseActivity3

import app.util.hide
import app.util.show
import app.util.showError
import app.util.isEmptyWithError as showErrorIfEmpty
import app.util.textString as text

import kotlinx.android.synthetic.main.activity_set_password.*

import okhttp3.ResponseBody

class ResetPasswordActivity : BaseActivity3<ResetPasswordViewModel>() {

    companion object {

        /**
         * Treats any emitted response, null included, as success: it logs the response, shows the
         * success toast and finishes the activity.
         */
        fun showUpdateResult(activity: ResetPasswordActivity, response: ResponseBody?) {
            Log.e("PasswordResponse", "" + response)
            Toast.makeText(activity, "Password Updated Successfully", Toast.LENGTH_SHORT).show()
            activity.finish()
        }

        fun submitNewPassword(activity: ResetPasswordActivity) {
            // The request model is built from the new-password text before validation, but it is
            // only sent if the checks below pass.
            val password = PasswordModel(activity.txtNewPassword.text())
            // Both checks must return false to continue. Because of &&, the confirm field is not
            // checked when the new-password check has already returned true. Both checks use the
            // same empty-field message.
            if (!activity.txtNewPassword.showErrorIfEmpty(R.string.err_confirm_password_empty) && !activity.txtConfirmPassword.showErrorIfEmpty(R.string.err_confirm_password_empty)) {
                if (activity.txtNewPassword.text() != activity.txtConfirmPassword.text()) {
                    // A mismatch is reported on the new-password field, so for example "abc1"
                    // against "abc2" never reaches the view model.
                    activity.txtNewPassword.showError(R.string.err_password_mismatch)
                } else {
                    activity.getViewModel().resetPassword(SessionUtils.getUserId(activity).toString(), password)
                }
            }
        }
    }

    override fun getMenuRes(): Int = 0

    override fun getLayout(): Int = R.layout.activity_set_password

    override fun isProcessing(isBusy: Boolean) {
        if (isBusy) {
            resetPasswordLoading.show()
        } else {
            resetPasswordLoading.hide()
        }
    }

    override fun showMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


    override fun initView(savedInstanceState: Bundle?) {
        val mViewModel = ViewModelProviders.of(this).get(ResetPasswordViewModel::class.java)
        viewModel = mViewModel


        // Removing the observer first keeps responseObserver registered only once, even if
        // initView runs again on the same view model.
        mViewModel.response.removeObserver(responseObserver)
        mViewModel.response.observe(this, responseObserver)

        fabContinue.setOnClickListener { finish() }
        btnReset.setOnClickListener {
            submitNewPassword(this)

        }
    }
    private val responseObserver = Observer<ResponseBody?> { response ->
        showUpdateResult(this@ResetPasswordActivity, response)
    }
}
