/*
 * Collects email, phone and password for a new sub-account, validates them in a fixed order, and
 * sends them through the view model's ecommerceService.createSubAccounts call. That request's
 * success and error handlers write subAccountsResult, which subAccountsObserver watches to show a
 * toast and notify the host through CreateAccountCallback. onAttach requires the host to implement
 * that callback and onDetach clears it. onCreate builds mViewModel before onActivityCreated
 * attaches the observer, and onViewCreated wires the submit button.
 */
package app.ecommerce.account

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.ecommerce.payment.PaymentViewModel
import app.ecommerce.payment.SubAccountsErrorHandler
import app.ecommerce.payment.SubAccountsSuccessHandler
import app.payment.model.LoginCredentials
import app.profile.response.ProfileResponse
import app.session.SessionUtils
import com.brasaren.language.R
import common.base.BaseFragment3
import app.util.ViewUtils
import kotlinx.android.synthetic.main.fragment_create_account.*

class CreateAccountFragment : BaseFragment3<PaymentViewModel>() {

    // Must be implemented by the context this fragment attaches to; onAttach throws a
    // RuntimeException otherwise.
    interface CreateAccountCallback {
        fun onAccountCreated()
    }

    // Set only between onAttach and onDetach; while it is null, the observer's safe call skips the
    // notification.
    private var callback: CreateAccountCallback? = null


    // Toasts and calls back only when status is "success" and responseList is non-null. A success
    // with no list shows the first email error message, if there is one. A null value, which
    // SubAccountsErrorHandler posts, and any other status do nothing.
    private val subAccountsObserver = Observer<ProfileResponse> {
        if (it?.attributes?.status == "success") {
            if (it?.responseList != null) {
                ViewUtils.showToast(this@CreateAccountFragment,"Successfully Account Created")
                callback?.onAccountCreated()
            } else {
                it?.attributes?.error?.email?.firstOrNull()?.let { e ->
                    ViewUtils.showToast(this@CreateAccountFragment, e.toString())
                }
            }
        }
    }

    override fun isProcessing(processing: Boolean) {
        if (processing) {
            ViewUtils.show(progress)
        } else {
            ViewUtils.hide(progress)
        }
    }

    override fun showMessage(messageId: Int) {
        ViewUtils.showToast(this,messageId)
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun getLayout(): Int {
        return R.layout.fragment_create_account
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps subAccountsObserver registered once if onActivityCreated
        // runs again on this instance.
        mViewModel.subAccountsResult.run {
            removeObserver(subAccountsObserver)
            observe(this@CreateAccountFragment, subAccountsObserver)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is CreateAccountCallback) {
            callback = context
        } else {
            throw RuntimeException(context.toString() + " must implement CreateCourseCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, and it must exist
        // before onActivityCreated reads subAccountsResult.
        mViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideHeaderAppIcon()
        setTitle("Create Account")
        // Prefills the phone field with the number stored in the session.
        etPhone.setText(SessionUtils.getPhone(activity!!))
        btnSubmit.setOnClickListener(View.OnClickListener {
            // Checks run in order and stop at the first failure, each showing one message: empty
            // email, malformed email, empty phone, phone not matching Patterns.PHONE, phone
            // shorter than 10 characters, empty password, and password shorter than 6 characters.
            if(etEmail.length()==0){
                ViewUtils.showToast(this@CreateAccountFragment,"Please enter your email id")
            }else if (!ViewUtils.getText(etEmail).let { it.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(it).matches() }) {
                etEmail.requestFocus()
                showMessage(R.string.err_invalid_email)
            }else if(etPhone.length()==0){
                ViewUtils.showToast(this@CreateAccountFragment,"Please enter your mobile no")
            }else if(!ViewUtils.getText(etPhone).let { it.isNotEmpty() && Patterns.PHONE.matcher(it).matches() }){
                etPhone.requestFocus()
                showMessage(R.string.err_invalid_mobile)
            }else if(etPhone.length()<10){
                showMessage(R.string.err_invalid_mobile)
            } else if(etPassword.length()==0){
                ViewUtils.showToast(this@CreateAccountFragment,"Please enter your password")
            }else if(etPassword.length()<6){
                ViewUtils.showToast(this@CreateAccountFragment,"Please enter minimum 6 digit password")
            }else {
                val loginCredentials = LoginCredentials()
                loginCredentials.email = ViewUtils.getText(etEmail)
                loginCredentials.phone = ViewUtils.getText(etPhone)
                // The user id comes from the session, not from the form.
                loginCredentials.userId = SessionUtils.getUserId(activity!!)
                loginCredentials.password = ViewUtils.getText(etPassword)
                val isNetworkAvailable = activity?.let { ViewUtils.isNetworkAvailable(it) }
                // The request starts only when a network is available. The loading flag set here
                // is cleared by SubAccountsSuccessHandler or SubAccountsErrorHandler, which also
                // publish to subAccountsResult.
                if (isNetworkAvailable!!) {
                    mViewModel?.run {
                        this?.setLoading(true)
                        ViewUtils.autoDispose(
                            ViewUtils.applySchedulers(ecommerceService.createSubAccounts(loginCredentials), schedulerProvider)
                                .subscribe(
                                    SubAccountsSuccessHandler(this),
                                    SubAccountsErrorHandler(this)
                                ), compositeDisposable)
                    }
                } else {
                    showMessage(R.string.err_no_internet)
                }

            }
        })
    }

}
