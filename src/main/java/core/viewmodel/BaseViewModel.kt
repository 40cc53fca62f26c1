/*
 * Gives an Application-holding view model a loading LiveData that starts with no value. Its
 * CompositeDisposable is cleared in onCleared, so subscriptions end with the view model.
 */
package core.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable

/** The Application-holding variant (AndroidViewModel, built by the default factory). */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val loading = MutableLiveData<Boolean>()
    val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
