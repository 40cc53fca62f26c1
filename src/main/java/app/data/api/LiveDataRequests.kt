/*
 * Shared helper that subscribes a Single and mirrors its progress and result into a Resource
 * LiveData.
 */
package app.data.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Runs the request and posts Loading, then Success or Failure, to [target]. */
fun <T : Any> Single<T>.postTo(target: LiveData<Resource<T>>, disposables: CompositeDisposable) {
    // Throws ClassCastException unless target was created as a MutableLiveData.
    val data = target as MutableLiveData<Resource<T>>
    // Must run on the main thread.
    data.value = Resource.Loading(true)
    // doOnEvent fires before the callbacks, so observers see Loading(false) and then the result.
    disposables.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .doOnEvent { _, _ -> data.value = Resource.Loading(false) }
        .subscribe({ data.value = Resource.Success(it) }, { data.value = Resource.Failure(it) }))
}
