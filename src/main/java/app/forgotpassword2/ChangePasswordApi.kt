package app.forgotpassword2

import a0.o0.a
import a0.o0.n
import a0.o0.q_2
import app.account.UpdatePasswordRequest
import common.network.ServiceFactory
import s.c.j_2
import v.l0

interface ChangePasswordApi {

    @n("ConnectServiceApp2/UpdatePassword/{userId}")
    fun updatePassword(@q_2("userId") userId: String, @a request: UpdatePasswordRequest): j_2<l0>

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
