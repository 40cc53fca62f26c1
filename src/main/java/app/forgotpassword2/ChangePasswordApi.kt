/*
 * Describes a Retrofit PUT call that submits a new password and returns the raw response body as
 * an Rx Single. One shared factory instance creates the service.
 */
package app.forgotpassword2

import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import app.account.UpdatePasswordRequest
import common.network.ServiceFactory
import io.reactivex.Single
import okhttp3.ResponseBody

interface ChangePasswordApi {

    /**
     * The userId segment takes any string. SetNewPasswordFragment fills it with the insId number
     * written as text.
     */
    @PUT("ConnectServiceApp2/UpdatePassword/{userId}")
    fun updatePassword(@Path("userId") userId: String, @Body request: UpdatePasswordRequest): Single<ResponseBody>

    class ChangePasswordApiFactory :
        ServiceFactory<ChangePasswordApi>("http://services.example:8080/", ChangePasswordApi::class.java) {
        companion object {
            val instance: ChangePasswordApiFactory =
                ChangePasswordApiFactory()
        }
    }

    companion object {
        @JvmField
        val factory = ChangePasswordApiFactory.instance
    }

}
