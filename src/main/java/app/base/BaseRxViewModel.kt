/*
 * Holds the LiveData that screens watch for progress and for message string resources. Subclasses
 * add their Rx subscriptions to compositeDisposable, and onCleared clears it when the ViewModel is
 * destroyed.
 */
package app.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/** Loading/message state and subscriptions shared by the package-named BaseViewModel classes. */
abstract class BaseRxViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val message = MutableLiveData<Int>()
    val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        // Clearing cancels all pending requests, so their callbacks never touch LiveData after the
        // screen is gone.
        compositeDisposable.clear()
        super.onCleared()
    }
}
