/*
 * Keeps one lateinit view model, read through mViewModel, viewModel or getViewModel(); the
 * getter's JVM rename keeps it from clashing with getViewModel().
 */
package com.app.language.base.activity

abstract class BaseViewModelActivity<VM : Any> : BaseActivity() {
    lateinit var mViewModel: VM

    var viewModel: VM
        @JvmName("viewModelValue") get() = mViewModel
        set(value) { mViewModel = value }

    fun getViewModel(): VM = mViewModel
}
