/*
 * Adapts BaseScreenActivity for subclasses that supply their layout, menu and setup through three
 * abstract functions, which its hooks forward to.
 */
package app.client.main.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuResourceId(): Int
    abstract fun initScreen(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuResourceId()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        initScreen(savedInstanceState)
    }
}
