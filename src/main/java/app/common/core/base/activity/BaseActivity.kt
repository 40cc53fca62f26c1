/*
 * Forwards onto BaseScreenActivity in the same way, but layout and menu come from abstract
 * properties and setup comes from loadContent.
 */
package app.common.core.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract val layout: Int
    abstract val menuResId: Int
    abstract fun loadContent(savedInstanceState: Bundle?)

    override fun screenLayout() = layout
    override fun screenMenu() = menuResId
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        loadContent(savedInstanceState)
    }
}
