/*
 * Handles a failed account-details request: logs the error, clears loading and posts null to
 * accountDetails.
 */
package app.ecommerce.payment

import timber.log.Timber
import io.reactivex.functions.Consumer

class AccountDetailsErrorHandler(private val viewModel: PaymentViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error)
        viewModel.setLoading(false)
        viewModel.accountDetails.value = null
    }
}
