/*
 * Adds the name lifecycleDisposables for the inherited compositeDisposable to the core view-model
 * base, which takes the Application.
 */
package app.base.viewmodel

import android.app.Application

abstract class BaseViewModel(application: Application) : core.viewmodel.BaseViewModel(application) {
    val lifecycleDisposables get() = compositeDisposable
}
