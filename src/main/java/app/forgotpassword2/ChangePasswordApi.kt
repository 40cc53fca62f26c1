package app.forgotpassword2

import retrofit2.http.Body as a
import retrofit2.http.PUT as n
import retrofit2.http.Path as q_2
import app.account.UpdatePasswordRequest
import common.network.ServiceFactory
import io.reactivex.Single
import okhttp3.ResponseBody

interface ChangePasswordApi {

    @n("ConnectServiceApp2/UpdatePassword/{userId}")
    fun updatePassword(@q_2("userId") userId: String, @a request: UpdatePasswordRequest): Single<ResponseBody>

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
