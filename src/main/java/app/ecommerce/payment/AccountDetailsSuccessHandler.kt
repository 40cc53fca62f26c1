package app.ecommerce.payment

import app.ecommerce.payment.model.PaymentResponse
import io.reactivex.functions.Consumer as c

/**
 * Clears loading first, then publishes the account details to observers.
 */
class AccountDetailsSuccessHandler(private val viewModel: PaymentViewModel) : c<PaymentResponse> {
    override fun accept(result: PaymentResponse) {
        viewModel.setLoading(false)
        viewModel.accountDetails.value = result
    }
}
