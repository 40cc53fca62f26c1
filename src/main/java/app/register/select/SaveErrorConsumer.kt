package app.register.select

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Error handler for a class-list load: logs, stops loading and posts null as the failure signal.
 */
class SaveErrorConsumer<T>(private val viewModel: ProfileViewModel) : Consumer<T> {
    override fun accept(t: T) {
        t as Throwable
        Timber.e(t)
        viewModel.setLoading(false)
        viewModel.classesLiveData.value = null
    }
}
