/*
 * Maps BaseScreenActivity's layout, menu and creation hooks onto getLayout, getMenuId and
 * setupContent, passing each through unchanged, so subclasses implement only these three.
 */
package client.android.app.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuId(): Int
    abstract fun setupContent(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuId()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        setupContent(savedInstanceState)
    }
}
