/*
 * Logs an Rx error through Timber, then clears the view model's isLoading flag and sets
 * submitOutcomeData to null.
 */
package app.assignment

import timber.log.Timber
import io.reactivex.functions.Consumer

class ErrorResetConsumer<T>(private val viewModel: AssignmentViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
        viewModel.isLoading = false
        viewModel.submitOutcomeData.value = null
    }
}
