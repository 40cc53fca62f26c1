/*
 * Adapts BaseScreenActivity's hooks to getter-style methods: subclasses give the layout and menu
 * ids and the content setup, which are forwarded unchanged.
 */
package core.base

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuResId(): Int
    abstract fun onCreateContent(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuResId()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        onCreateContent(savedInstanceState)
    }
}
