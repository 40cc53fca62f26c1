package app.ecommerce.payment

import b0.a.a
import s.c.w.c

/**
 * Logs the error and publishes null so observers can detect failure.
 */
class AccountDetailsErrorHandler(private val viewModel: PaymentViewModel) : c<Throwable> {
    override fun accept(error: Throwable) {
        a.d_4.b(error)
        viewModel.setLoading(false)
        viewModel.accountDetails.value = null
    }
}
