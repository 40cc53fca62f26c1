package app.ecommerce.payment

import app.profile.response.ProfileResponse
import io.reactivex.functions.Consumer as c

/**
 * Ends the loading state before publishing, so observers see loading off with the result.
 */
class SubAccountsSuccessHandler(private val viewModel: PaymentViewModel) : c<ProfileResponse> {
    override fun accept(result: ProfileResponse) {
        viewModel.setLoading(false)
        viewModel.subAccountsResult.value = result
    }
}
