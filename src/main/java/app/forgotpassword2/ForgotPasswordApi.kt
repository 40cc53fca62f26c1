/*
 * Declares the Retrofit POST that asks the backend to start a password reset by phone number and
 * maps the reply to ForgotPasswordState. One shared factory instance builds the service for
 * ForgotPasswordViewModel.
 */
package app.forgotpassword2

import retrofit2.http.Body
import retrofit2.http.POST
import app.forgotpassword2.model.ForgotPasswordRequest
import app.forgotpassword2.model.ForgotPasswordState
import common.network.ServiceFactory
import io.reactivex.Single

interface ForgotPasswordApi {

    @POST("myelsa/myelsa/forgotpasswordByPhoneNumber")
    fun requestPasswordReset(
        @Body request: ForgotPasswordRequest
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
