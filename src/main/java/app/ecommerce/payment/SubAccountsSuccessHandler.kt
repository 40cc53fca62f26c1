/*
 * Handles a successful sub-account creation by clearing loading and posting the response to
 * subAccountsResult, which CreateAccountFragment observes.
 */
package app.ecommerce.payment

import app.profile.response.ProfileResponse
import io.reactivex.functions.Consumer

class SubAccountsSuccessHandler(private val viewModel: PaymentViewModel) : Consumer<ProfileResponse> {
    override fun accept(result: ProfileResponse) {
        viewModel.setLoading(false)
        viewModel.subAccountsResult.value = result
    }
}
