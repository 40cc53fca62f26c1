/*
 * Fragment base that mirrors mViewModel as the read-write baseViewModel property.
 */
package app.core.base

abstract class BaseViewModelFragment<VM : Any> : app.base.BaseFragment<VM>() {
    var baseViewModel: VM
        get() = mViewModel
        set(value) { mViewModel = value }
}
