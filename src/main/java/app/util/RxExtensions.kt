/*
 * Turns Rx sources into LiveData. Single and Flowable go through toObservable, and every
 * subscription joins the given CompositeDisposable, which the caller must clear to stop updates. A
 * stream error is logged and leaves the LiveData holding its last value; a Single sets at most
 * one.
 */
package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

fun <T> Observable<T>.toLiveData(disposables: CompositeDisposable): LiveData<T> =
    MutableLiveData<T>().also { data -> subscribe({ data.deliver(it) }, { Timber.e(it) }).addTo(disposables) }
fun <T> Single<T>.toLiveData(disposables: CompositeDisposable): LiveData<T> = toObservable().toLiveData(disposables)
fun <T> Flowable<T>.toLiveData(disposables: CompositeDisposable): LiveData<T> = toObservable().toLiveData(disposables)

/** On the main thread the value is set at once, so quick successive values are not merged as postValue does. */
fun <T> MutableLiveData<T>.deliver(value: T) {
    if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) this.value = value else postValue(value)
}
