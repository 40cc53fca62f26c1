/*
 * Handles a successful bank-details update by clearing the loading flag and posting the response
 * to bankDetailsResult.
 */
package app.ecommerce.payment

import app.bank.response.BankResponse
import io.reactivex.functions.Consumer

class BankDetailsSuccessHandler(private val viewModel: PaymentViewModel) : Consumer<BankResponse> {
    override fun accept(result: BankResponse) {
        viewModel.setLoading(false)
        viewModel.bankDetailsResult.value = result
    }
}
