/*
 * Adds a lateinit view model slot, unusable before assignment, and a way to hide the toolbar.
 */
package client.android.app.base.activity

abstract class BaseActivity3<VM : Any> : BaseActivity() {
    lateinit var viewModel: VM

    fun hideToolbar() {
        supportActionBar?.hide()
    }
}
