/*
 * Logs a failed load, clears loading and sets loginResult to null so observers see no result.
 */
package app.groupstudent.ui

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class LoadErrorConsumer(private val viewModel: StudentViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
        viewModel.setLoading(false)
        viewModel.loginResult.value = null
    }
}
