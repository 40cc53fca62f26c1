/*
 * Adds a view model slot and shortcuts to BaseActivity. viewModel must be assigned before getVm is
 * called, or lateinit throws.
 */
package app.language.main.base.ui

abstract class BaseActivity3<VM : Any> : BaseActivity() {
    lateinit var viewModel: VM

    fun getVm(): VM = viewModel

    fun setupActionBar() = setupToolbar()
}
