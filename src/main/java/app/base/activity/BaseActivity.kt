/*
 * Maps this package's BaseActivity hooks onto BaseScreenActivity: getLayout and getMenu3 supply
 * the layout and menu, and onCreateInitialFragment runs once the toolbar is set up.
 */
package app.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenu3(): Int
    abstract fun onCreateInitialFragment(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenu3()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        onCreateInitialFragment(savedInstanceState)
    }
}
