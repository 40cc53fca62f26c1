package app.forgotpassword2

import retrofit2.http.Body as a
import retrofit2.http.POST as m
import app.forgotpassword2.model.ForgotPasswordRequest
import app.forgotpassword2.model.ForgotPasswordState
import common.network.ServiceFactory
import io.reactivex.Single

interface ForgotPasswordApi {

    @m("myelsa/myelsa/forgotpasswordByPhoneNumber")
    fun requestPasswordReset(
        @a request: ForgotPasswordRequest
    ): Single<ForgotPasswordState>

    class ForgotPasswordApiFactory :
        ServiceFactory<ForgotPasswordApi>("http://backend.example/flaskapp/", ForgotPasswordApi::class.java) {
        companion object {
            val instance: ForgotPasswordApiFactory =
                ForgotPasswordApiFactory()
        }
    }

    companion object {
        @JvmField
        val factory = ForgotPasswordApiFactory.instance
    }
}
