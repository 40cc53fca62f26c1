/*
 * RxJava error handler for a profile request: ends loading and logs the throwable, posting nothing
 * to any LiveData.
 */
package app.register.select

import io.reactivex.functions.Consumer
import timber.log.Timber

class ProfileErrorConsumer<T>(private val viewModel: ProfileViewModel) : Consumer<T> {
    override fun accept(t: T) {
        t as Throwable
        viewModel.setLoading(false)
        Timber.e(t)
    }
}
