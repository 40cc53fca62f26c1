/*
 * Holds the reset flow's two Retrofit services and the LiveData that fragments observe for the
 * reset reply and the password-update reply. forgotPassword turns loading on and runs the request
 * through applySchedulers. It then routes the result to the response consumer or the error
 * consumer, and both of these turn loading off.
 */
package app.forgotpassword2

import androidx.lifecycle.MutableLiveData
import app.forgotpassword2.model.ForgotPasswordRequest
import app.forgotpassword2.model.ForgotPasswordState
import app.util.applySchedulers
import io.reactivex.rxkotlin.addTo
import common.base.BaseViewModel
import common.rx.DisposableContainer
import common.rx.DisposableContainerImpl
import okhttp3.ResponseBody

open class ForgotPasswordViewModel : BaseViewModel() {
    /**
     * Passed to applySchedulers and ViewUtils.bindSingle, while the returned subscriptions are
     * added to lifecycleDisposables.
     */
    val disposables: DisposableContainer = DisposableContainerImpl()
    val forgotPasswordApi = ForgotPasswordApi.factory.create()
    val changePasswordApi = ChangePasswordApi.factory.create()
    val forgotPasswordResponse: MutableLiveData<ForgotPasswordState> = MutableLiveData()
    val updatePasswordResult: MutableLiveData<ResponseBody> = MutableLiveData()

    fun forgotPassword(request: ForgotPasswordRequest) {
        setLoading(true)
        forgotPasswordApi.requestPasswordReset(request).applySchedulers(disposables)
            .subscribe(ForgotPasswordResponseConsumer<ForgotPasswordState>(this), ForgotPasswordErrorConsumer<Throwable>(this))
            .addTo(lifecycleDisposables)
    }

    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }
}
