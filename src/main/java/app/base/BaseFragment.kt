/*
 * Adapts BaseScreenFragment to screens that supply getLayout and getMenu, forwarding them as
 * screenLayout and screenMenu and exposing mViewModel as viewModel.
 */
package app.base

/** Fragment base whose screens give `fun getLayout()` / `fun getMenu()`. */
abstract class BaseFragment<VM : Any> : BaseScreenFragment<VM>() {
    abstract fun getLayout(): Int
    abstract fun getMenu(): Int

    var viewModel: VM
        get() = mViewModel
        set(value) { mViewModel = value }

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenu()
}
