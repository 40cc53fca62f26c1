/*
 * Adds a view model slot; contestViewModel returns null until it is set, instead of the lateinit
 * exception.
 */
package app.learning.client.core.base

abstract class BaseActivity3<VM : Any> : BaseActivity() {
    lateinit var viewModel: VM

    val contestViewModel: VM? get() = if (::viewModel.isInitialized) viewModel else null

    fun setupViews() = setupToolbar()
}
