/*
 * Exposes the base class's compositeDisposable under the name lifecycleDisposables.
 */
package common.base

import app.base.BaseRxViewModel

abstract class BaseViewModel : BaseRxViewModel() {
    val lifecycleDisposables get() = compositeDisposable
}
