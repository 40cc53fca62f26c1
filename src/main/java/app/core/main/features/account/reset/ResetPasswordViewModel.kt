/*
 * Sends a new password for a user and publishes the outcome in response: the reply body on
 * success, or null on any error.
 */
package app.core.main.features.account.reset

import androidx.lifecycle.MutableLiveData
import app.account.UpdatePasswordRequest
import app.forgotpassword2.ChangePasswordApi
import app.util.applySchedulers
import common.base.BaseViewModel
import common.rx.DisposableContainerImpl
import io.reactivex.rxkotlin.addTo
import okhttp3.ResponseBody

class ResetPasswordViewModel : BaseViewModel() {
    private val disposables = DisposableContainerImpl()
    /**
     * Set to null only by the error branch, since a Single never emits null.
     */
    val response = MutableLiveData<ResponseBody?>()

    fun resetPassword(userId: String, password: UpdatePasswordRequest) {
        ChangePasswordApi.factory.create().updatePassword(userId, password).applySchedulers(disposables)
            .subscribe({ response.value = it }, { response.value = null })
            .addTo(compositeDisposable)
    }
}
