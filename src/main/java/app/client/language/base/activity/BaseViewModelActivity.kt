/*
 * Adds a view-model slot for subclasses to assign, and initActionBar, which reruns setupToolbar.
 */
package app.client.language.base.activity

abstract class BaseViewModelActivity<VM : Any> : BaseActivity() {
    lateinit var viewModel: VM

    fun initActionBar() = setupToolbar()
}
