/*
 * Success path for the password update: it ends loading, then publishes the body to
 * updatePasswordResult, which SetNewPasswordFragment observes to finish the flow.
 */
package app.forgotpassword2

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class UpdatePasswordResponseConsumer<T>(val viewModel: ForgotPasswordViewModel) : Consumer<T> {
    override fun accept(t: T) {
        val input = t as ResponseBody
        viewModel.setLoading(false)
        viewModel.updatePasswordResult.value = input
    }
}
