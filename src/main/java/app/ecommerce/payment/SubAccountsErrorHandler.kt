package app.ecommerce.payment

import b0.a.a
import s.c.w.c

/**
 * Logs the error, clears loading and publishes null to mark failure.
 */
class SubAccountsErrorHandler(private val viewModel: PaymentViewModel) : c<Throwable> {
    override fun accept(error: Throwable) {
        a.d_4.b(error)
        viewModel.setLoading(false)
        viewModel.subAccountsResult.value = null
    }
}
