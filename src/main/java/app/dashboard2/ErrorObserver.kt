/*
 * Handles a failed createInstitute call by logging the throwable with Timber, clearing loading and
 * setting outcome to null, so observers see a failure as a null response.
 */
package app.dashboard2

import io.reactivex.functions.Consumer

class ErrorObserver<T>(private val viewModel: DashboardViewModel) : Consumer<T> {

    override fun accept(t: T) {
        val throwable = t as Throwable

        timber.log.Timber.e(throwable)
        DashboardViewModel.setLoading(viewModel, false)
        viewModel.outcome.value = null
    }
}
