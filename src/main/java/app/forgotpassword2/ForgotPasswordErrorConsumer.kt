package app.forgotpassword2

import logging.AppLogger
import io.reactivex.functions.Consumer as c

class ForgotPasswordErrorConsumer<T>(val viewModel: ForgotPasswordViewModel) : c<T> {
    override fun accept(t: T) {
        val input = t as Throwable
        AppLogger.logError(input)
        viewModel.setLoading(false)
        viewModel.forgotPasswordResponse.value = null
    }
}
