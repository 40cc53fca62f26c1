/*
 * Maps BaseScreenActivity's layout, menu and creation hooks onto getLayout, getMenuRes and
 * onCreateContent, which subclasses implement.
 */
package lang.app.core.base.ui

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuRes(): Int
    abstract fun onCreateContent(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuRes()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        onCreateContent(savedInstanceState)
    }
}
