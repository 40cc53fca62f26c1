/*
 * Handles a successful teacher transaction lookup by clearing the loading flag and posting the
 * response to transactionResult.
 */
package app.ecommerce.payment

import app.payment.model2.PaymentResponse as PaymentResponse2
import io.reactivex.functions.Consumer

class TransactionSuccessHandler(private val viewModel: PaymentViewModel) : Consumer<PaymentResponse2> {
    override fun accept(result: PaymentResponse2) {
        viewModel.setLoading(false)
        viewModel.transactionResult.value = result
    }
}
