/*
 * Logs a failed detail request, clears loading, and sets detailResult to null so observers see the
 * failure.
 */
package app.groupstudent.ui

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class DetailErrorConsumer (private val viewModel: StudentViewModel) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it)
        viewModel.setLoading(false)
        viewModel.detailResult.value = null
    }
}
