/*
 * Success path for the reset request: it casts the item to ForgotPasswordState, ends loading, then
 * publishes the item on forgotPasswordResponse.
 */
package app.forgotpassword2

import app.forgotpassword2.model.ForgotPasswordState
import io.reactivex.functions.Consumer

class ForgotPasswordResponseConsumer<T>(val viewModel: ForgotPasswordViewModel) : Consumer<T> {
    override fun accept(t: T) {
        val input = t as ForgotPasswordState
        viewModel.setLoading(false)
        viewModel.forgotPasswordResponse.value = input
    }
}
