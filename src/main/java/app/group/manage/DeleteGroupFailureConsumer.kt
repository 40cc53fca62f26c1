/*
 * Logs a failed delete, clears loading and posts null to deleteGroupOutcome, so a null value there
 * marks a failed delete.
 */
package app.group.manage

import io.reactivex.functions.Consumer
import timber.log.Timber

class DeleteGroupFailureConsumer(private val viewModel: GroupViewModel) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Timber.e(e)
        viewModel.setLoading(false)
        viewModel.deleteGroupOutcome.value = null
    }
}
