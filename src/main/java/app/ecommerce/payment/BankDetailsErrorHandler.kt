package app.ecommerce.payment

import b0.a.a
import s.c.w.c

/**
 * Logs, clears loading and publishes null to signal failure.
 */
class BankDetailsErrorHandler(private val viewModel: PaymentViewModel) : c<Throwable> {
    override fun accept(error: Throwable) {
        a.d_4.b(error)
        viewModel.setLoading(false)
        viewModel.bankDetailsResult.value = null
    }
}
