/*
 * Handles a failed sub-account creation: logs the error, clears loading and posts null to
 * subAccountsResult.
 */
package app.ecommerce.payment

import timber.log.Timber
import io.reactivex.functions.Consumer

class SubAccountsErrorHandler(private val viewModel: PaymentViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error)
        viewModel.setLoading(false)
        viewModel.subAccountsResult.value = null
    }
}
