/*
 * Adds a lateinit view model; reading it before assignment throws.
 */
package app.core.school.base.activity

abstract class BaseActivity3<VM : Any> : BaseActivity() {
    lateinit var viewModel: VM

    fun typedViewModel(): VM = viewModel
}
