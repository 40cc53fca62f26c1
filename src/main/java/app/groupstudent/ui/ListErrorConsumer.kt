/*
 * Logs a failed list request, clears loading and sets listResult to null to signal the failure.
 */
package app.groupstudent.ui

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class ListErrorConsumer (private val viewModel: StudentViewModel) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it)
        viewModel.setLoading(false)
        viewModel.listResult.value = null
    }
}
