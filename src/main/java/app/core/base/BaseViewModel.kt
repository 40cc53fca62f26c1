/*
 * Rx view model base that exposes its composite disposable as disposables and adds a loading
 * setter.
 */
package app.core.base

import app.base.BaseRxViewModel

abstract class BaseViewModel : BaseRxViewModel() {
    val disposables get() = compositeDisposable

    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }
}
