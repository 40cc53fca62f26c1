/*
 * Adapts BaseScreenActivity's layout, menu and creation hooks to getLayout, getMenuResId and
 * onContentCreated, forwarding the saved state unchanged.
 */
package app.main.core.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuResId(): Int
    abstract fun onContentCreated(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuResId()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        onContentCreated(savedInstanceState)
    }
}
