/*
 * Bundles the I/O and main-thread schedulers with one CompositeDisposable, so a subscriber gets
 * its threads and registers its subscription through one object. Unlike dispose, clear() disposes
 * every added subscription yet leaves the container able to take new ones.
 */
package core.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Schedulers for work and results, plus the subscriptions made with them. */
interface DisposableContainer {
    fun io(): Scheduler
    fun ui(): Scheduler
    fun add(disposable: Disposable)
    fun clear()
}

open class DisposableContainerImpl : DisposableContainer {
    private val disposables = CompositeDisposable()
    override fun io(): Scheduler = Schedulers.io()
    override fun ui(): Scheduler = AndroidSchedulers.mainThread()
    override fun add(disposable: Disposable) {
        disposables.add(disposable)
    }
    override fun clear() = disposables.clear()
}
