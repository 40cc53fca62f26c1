/*
 * Declares the two halves of an MVP pair: the presenter holds a CompositeDisposable across
 * onCreate and onDestroy, and the view shows progress and string-resource messages.
 */
package app.base

import androidx.annotation.StringRes
import io.reactivex.disposables.CompositeDisposable

/** An MVP presenter that owns its subscriptions. */
interface ContentPresenter {
    fun getDisposables(): CompositeDisposable
    fun onCreate()
    fun onDestroy()
}

/** An MVP view shown by a [ContentPresenter]. */
interface ContentView<P> {
    fun isProcessing(show: Boolean)
    fun showMessage(@StringRes message: Int)
}
