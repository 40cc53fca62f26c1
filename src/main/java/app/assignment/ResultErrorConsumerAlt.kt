/*
 * Error handler: logs the throwable with Timber, resets isLoading to false and sets
 * incompleteAssignmentOutcomeData to null.
 */
package app.assignment

import timber.log.Timber
import io.reactivex.functions.Consumer

class ResultErrorConsumerAlt<T>(private val viewModel: AssignmentViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
        viewModel.isLoading = false
        viewModel.incompleteAssignmentOutcomeData.value = null
    }
}
