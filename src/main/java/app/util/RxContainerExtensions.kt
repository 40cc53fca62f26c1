/*
 * The same pairing for Single, Observable and Completable: subscription work runs on the
 * container's io scheduler, and results are observed on its ui scheduler. subscribeOn applies
 * upstream wherever it sits in the chain.
 */
package app.util

import core.rx.DisposableContainer
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

// Waits for core.rx.DisposableContainer (scheduler provider with io()/ui()).
fun <T> Single<T>.applySchedulers(container: DisposableContainer): Single<T> = subscribeOn(container.io()).observeOn(container.ui())
fun <T> Observable<T>.applySchedulers(container: DisposableContainer): Observable<T> = subscribeOn(container.io()).observeOn(container.ui())
fun Completable.applySchedulers(container: DisposableContainer): Completable = subscribeOn(container.io()).observeOn(container.ui())
