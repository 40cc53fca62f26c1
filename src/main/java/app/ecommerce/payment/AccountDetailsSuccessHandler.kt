/*
 * Handles a successful account-details request by clearing the loading flag and posting the
 * response to accountDetails.
 */
package app.ecommerce.payment

import app.payment.model.PaymentResponse
import io.reactivex.functions.Consumer

class AccountDetailsSuccessHandler(private val viewModel: PaymentViewModel) : Consumer<PaymentResponse> {
    override fun accept(result: PaymentResponse) {
        viewModel.setLoading(false)
        viewModel.accountDetails.value = result
    }
}
