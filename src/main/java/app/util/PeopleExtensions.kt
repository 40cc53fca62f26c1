/*
 * Resource-stream, scheduler and disposal shortcuts for RxJava with a DisposableContainer; emit
 * and applySchedulers only forward to the helpers in the sibling files. keyedByName groups by name
 * in first-seen order: Ann with id 1, Ann with id 2 and Bob with id 3 become the keys "Ann (1)",
 * "Ann (2)" and "Bob".
 */
package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import core.rx.DisposableContainer
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject
import timber.log.Timber

fun <T> Subject<Resource<T>>.emit(data: T) = emitSuccess(data)
fun <T> Subject<Resource<T>>.emit(error: Throwable) = emitError(error)

fun <T> applySchedulers(source: Single<T>, container: DisposableContainer): Single<T> = source.applySchedulers(container)
fun <T> applySchedulers(source: Observable<T>, container: DisposableContainer): Observable<T> = source.applySchedulers(container)

fun Disposable.addTo(container: DisposableContainer): Disposable = also { container.add(it) }

/** Keys each item by its name; items that share a name are keyed "name (id)" instead, so none is lost. */
fun <T> Iterable<T>.keyedByName(name: (T) -> String, id: (T) -> Any?): Map<String, T> =
    groupBy(name).flatMap { (key, same) -> if (same.size == 1) listOf(key to same[0]) else same.map { "$key (${id(it)})" to it } }.toMap()

/**
 * Subscribes at once with no schedulers. deliver picks set or post by thread, and an error is only
 * logged, leaving the last value in place.
 */
fun <T> Observable<T>.toLiveData(container: DisposableContainer): LiveData<T> =
    MutableLiveData<T>().also { data -> container.add(subscribe({ data.deliver(it) }, { Timber.e(it) })) }
