/*
 * Last step of the reset flow: it takes the new password twice, checks that both are filled and
 * equal, and sends it through the view model's change-password service for the insId from its
 * arguments. A value arriving on updatePasswordResult closes the activity.
 */
package app.forgotpassword2

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brasaren.language.R
import com.google.android.material.textfield.TextInputEditText
import app.account.UpdatePasswordRequest
import app.base.fragment.BaseFragment3
import app.util.ViewUtils
import okhttp3.ResponseBody

class SetNewPasswordFragment : BaseFragment3<ForgotPasswordViewModel>() {

    /**
     * Kept in a field so that the same instance can be removed before it is observed again.
     * onChanged ignores the body, so any emitted value, null included, counts as success.
     */
    val passwordUpdatedObserver = object : Observer<ResponseBody> {
        override fun onChanged(t: ResponseBody?) {
            Toast.makeText(context, "Password Updated Successfully", Toast.LENGTH_LONG).show()
            activity!!.finish()
        }
    }

    override fun getLayout() = R.layout.fragment_set_new_password

    override fun getMenu() = 0

    override fun isProcessing(isLoading: Boolean) {

    }

    override fun showMessage(messageRes: Int) {
        ViewUtils.showMessageRes(this, messageRes)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first leaves exactly one registration of passwordUpdatedObserver.
        mViewModel.updatePasswordResult.let {
            it.removeObserver(passwordUpdatedObserver)
            it.observe(this, passwordUpdatedObserver)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtained with this fragment as the scope, so the instance belongs to this fragment
        // rather than to the activity.
        mViewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvChange = requireView().findViewById<TextView>(R.id.tvChange)
        tvChange.text = "Change password for your account"
        requireView().findViewById<Button>(R.id.btnReset).setOnClickListener {

            // Checks run in order: empty new password, then empty confirmation, then mismatch. The
            // request is sent only when all three pass. The comparison is exact, so "abc " and
            // "abc" differ.
            if (requireView().findViewById<TextInputEditText>(R.id.txtNewPassword).text.toString().isEmpty()) {
                ViewUtils.showMessage(this, "Please enter your new password")
            } else {
                if (requireView().findViewById<TextInputEditText>(R.id.txtConfirmPassword).text.toString().isEmpty()) {
                    ViewUtils.showMessage(this, "Please enter your confirm password")
                } else {
                    val txtNewPassword =
                        requireView().findViewById<TextInputEditText>(R.id.txtNewPassword).text.toString()
                    val txtConfirmPassword =
                        requireView().findViewById<TextInputEditText>(R.id.txtConfirmPassword).text.toString()
                    if (txtNewPassword == txtConfirmPassword) {
                        // getLong gives 0 when insId is absent. The number is sent as text, so 42
                        // becomes "42".
                        updatePassword(arguments!!.getLong("insId").toString(), UpdatePasswordRequest(txtNewPassword))
                    } else
                        Toast.makeText(context, "Passwords has Not matched ", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Turns loading on and wraps the PUT call with ViewUtils.bindSingle and viewModel.disposables.
     * Success goes to UpdatePasswordResponseConsumer, which publishes to updatePasswordResult and
     * so triggers passwordUpdatedObserver. Failure goes to UpdatePasswordErrorConsumer.
     */
    private fun updatePassword(insId: String, updatePasswordRequest: UpdatePasswordRequest) {
        val viewModel = mViewModel
        viewModel.setLoading(true)
        val disposable = ViewUtils.bindSingle(viewModel.changePasswordApi.updatePassword(insId, updatePasswordRequest), viewModel.disposables)
                .subscribe(UpdatePasswordResponseConsumer(viewModel), UpdatePasswordErrorConsumer(viewModel))
        ViewUtils.addDisposable(disposable, viewModel.lifecycleDisposables)
    }
}
