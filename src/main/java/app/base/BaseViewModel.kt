/*
 * Exposes the inherited compositeDisposable to subclasses under the name disposables.
 */
package app.base

abstract class BaseViewModel : BaseRxViewModel() {
    val disposables get() = compositeDisposable
}
