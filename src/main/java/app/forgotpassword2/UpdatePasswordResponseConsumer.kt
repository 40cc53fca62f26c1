package app.forgotpassword2

import s.c.w.c
import v.l0

class UpdatePasswordResponseConsumer<T>(val viewModel: ForgotPasswordViewModel) : c<T> {
    override fun accept(t: T) {
        val input = t as l0
        viewModel.setLoading(false)
        viewModel.updatePasswordResult.value = input
    }
}
