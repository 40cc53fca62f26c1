/*
 * Pairs a loader with a renderer for the contest screens. loadInto turns a Single into Resource
 * states on a LiveData, and render draws those states into a ContestColumn.
 */
package app.core.main.feature.contest

import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Runs a request off the main thread and posts Loading, then Success or Failure, to [state]. */
fun <T : Any> Single<T>.loadInto(state: MutableLiveData<Resource<T>>, disposables: CompositeDisposable) {
    // Loading is posted before subscribing, and the subscription joins disposables so that
    // clearing them cancels it. Unlike ClassTestViewModel's list, no Loading(false) is posted
    // here.
    state.value = Resource.Loading(true)
    disposables.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({ state.value = Resource.Success(it) }, { state.value = Resource.Failure(it) }))
}

/** Shows each state of a load in [column]: a "Loading…" row, the rows [show] adds, or the error. */
fun <T> ContestColumn.render(state: Resource<T>, show: ContestColumn.(T) -> Unit) {
    // Loading(false) leaves the column as it is. Every other state clears the column first, so
    // rows from an earlier state never remain.
    when (state) {
        is Resource.Loading -> if (state.isLoading) { clear(); row("Loading…") }
        is Resource.Failure -> { clear(); row(state.throwable.message ?: "Something went wrong") }
        is Resource.Success -> { clear(); show(state.data) }
    }
}
