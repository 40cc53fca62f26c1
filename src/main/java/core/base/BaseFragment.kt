/*
 * Forwards the abstract layout and menu properties to BaseScreenFragment's screenLayout and
 * screenMenu hooks.
 */
package core.base

import app.base.BaseScreenFragment

/** Fragment base whose screens give `override val layout` / `override val menu`. */
abstract class BaseFragment<VM : Any> : BaseScreenFragment<VM>() {
    abstract val layout: Int
    abstract val menu: Int

    override fun screenLayout() = layout
    override fun screenMenu() = menu
}
