/*
 * Adapts BaseScreenActivity's hooks to getLayout, getMenu2 and onCreate2, passing the saved state
 * on unchanged.
 */
package app.main.language.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenu2(): Int
    abstract fun onCreate2(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenu2()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        onCreate2(savedInstanceState)
    }
}
