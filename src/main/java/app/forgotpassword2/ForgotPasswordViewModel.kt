package app.forgotpassword2

import androidx.lifecycle.MutableLiveData
import app.forgotpassword2.model.ForgotPasswordState
import common.base.BaseViewModel
import common.rx.DisposableContainer
import common.rx.DisposableContainerImpl
import okhttp3.ResponseBody as l0

open class ForgotPasswordViewModel : BaseViewModel() {
    val disposables: DisposableContainer = DisposableContainerImpl()
    val forgotPasswordApi = ForgotPasswordApi.factory.create()
    val changePasswordApi = ChangePasswordApi.factory.create()
    val forgotPasswordResponse: MutableLiveData<ForgotPasswordState> = MutableLiveData()
    val updatePasswordResult: MutableLiveData<l0> = MutableLiveData()

    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }
}
