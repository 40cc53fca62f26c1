/*
 * Error path for the reset request: it logs the Throwable, ends loading and clears
 * forgotPasswordResponse to null.
 */
package app.forgotpassword2

import logging.AppLogger
import io.reactivex.functions.Consumer

class ForgotPasswordErrorConsumer<T>(val viewModel: ForgotPasswordViewModel) : Consumer<T> {
    override fun accept(t: T) {
        val input = t as Throwable
        AppLogger.logError(input)
        viewModel.setLoading(false)
        viewModel.forgotPasswordResponse.value = null
    }
}
