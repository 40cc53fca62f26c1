package app.forgotpassword2

import io.reactivex.functions.Consumer as c
import okhttp3.ResponseBody

class UpdatePasswordResponseConsumer<T>(val viewModel: ForgotPasswordViewModel) : c<T> {
    override fun accept(t: T) {
        val input = t as ResponseBody
        viewModel.setLoading(false)
        viewModel.updatePasswordResult.value = input
    }
}
