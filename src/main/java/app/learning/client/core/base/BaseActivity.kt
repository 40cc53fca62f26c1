/*
 * Adapts BaseScreenActivity's hooks to abstract members, so a subclass supplies a layout, menu and
 * setup step that the base class asks for and calls when the screen is created.
 */
package app.learning.client.core.base

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract val layout: Int
    abstract fun menuId(): Int
    abstract fun setup(savedInstanceState: Bundle?)

    override fun screenLayout() = layout
    override fun screenMenu() = menuId()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        setup(savedInstanceState)
    }
}
