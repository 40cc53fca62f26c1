package app.ecommerce.payment

import app.bank.response.BankResponse
import io.reactivex.functions.Consumer as c

/**
 * Clears loading, then publishes the bank update response to observers.
 */
class BankDetailsSuccessHandler(private val viewModel: PaymentViewModel) : c<BankResponse> {
    override fun accept(result: BankResponse) {
        viewModel.setLoading(false)
        viewModel.bankDetailsResult.value = result
    }
}
