package app.ecommerce.payment

import app.ecommerce.payment.model.transaction.PaymentResponse as PaymentResponse2
import io.reactivex.functions.Consumer as c

/**
 * Clears loading first, then publishes the teacher transaction result to observers.
 */
class TransactionSuccessHandler(private val viewModel: PaymentViewModel) : c<PaymentResponse2> {
    override fun accept(result: PaymentResponse2) {
        viewModel.setLoading(false)
        viewModel.transactionResult.value = result
    }
}
