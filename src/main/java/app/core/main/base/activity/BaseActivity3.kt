/*
 * Adds a third menu source, a later setup step and a view model slot to BaseActivity. screenMenu
 * tries getMenuResId first, then the parent's chain. initViews runs after onInit and initView.
 * Reading viewModel before it is assigned throws a NullPointerException from the !!.
 */
package app.core.main.base.activity

import android.os.Bundle

abstract class BaseActivity3<VM : Any> : BaseActivity() {
    open fun getMenuResId(): Int = 0
    open fun initViews(savedInstanceState: Bundle?) {}

    override fun screenMenu() = getMenuResId().takeIf { it != 0 } ?: super.screenMenu()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        super.onScreenCreated(savedInstanceState)
        initViews(savedInstanceState)
    }

    private var viewModelValue: VM? = null

    var viewModel: VM
        @JvmName("viewModelValue") get() = viewModelValue!!
        set(value) { viewModelValue = value }

    fun getViewModel(): VM = viewModel

    fun requireViewModel(): VM = viewModel
}
