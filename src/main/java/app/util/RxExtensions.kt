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
    MutableLiveData<T>().also { data -> subscribe({ data.postValue(it) }, { Timber.e(it) }).addTo(disposables) }
fun <T> Single<T>.toLiveData(disposables: CompositeDisposable): LiveData<T> = toObservable().toLiveData(disposables)
fun <T> Flowable<T>.toLiveData(disposables: CompositeDisposable): LiveData<T> = toObservable().toLiveData(disposables)
