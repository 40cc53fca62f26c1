/*
 * Handles a failed bank-details update: logs the error, clears loading and posts null to
 * bankDetailsResult.
 */
package app.ecommerce.payment

import timber.log.Timber
import io.reactivex.functions.Consumer

class BankDetailsErrorHandler(private val viewModel: PaymentViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error)
        viewModel.setLoading(false)
        viewModel.bankDetailsResult.value = null
    }
}
