package app.ecommerce.payment

import b0.a.a
import s.c.w.c

/**
 * Logs, clears loading and publishes null so observers see the failure.
 */
class TransactionErrorHandler(private val viewModel: PaymentViewModel) : c<Throwable> {
    override fun accept(error: Throwable) {
        a.d_4.b(error)
        viewModel.setLoading(false)
        viewModel.transactionResult.value = null
    }
}
