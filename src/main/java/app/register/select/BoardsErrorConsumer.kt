/*
 * RxJava error handler for the board request: logs the throwable, ends loading and posts null to
 * boardsLiveData.
 */
package app.register.select

import io.reactivex.functions.Consumer
import timber.log.Timber

class BoardsErrorConsumer<T>(private val viewModel: ProfileViewModel) : Consumer<T> {
    override fun accept(t: T) {
        t as Throwable
        Timber.e(t)
        viewModel.setLoading(false)
        viewModel.boardsLiveData.value = null
    }
}
