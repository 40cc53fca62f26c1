/*
 * Maps layout, menuId and initView onto BaseScreenActivity's hooks, so initView runs after the
 * content view and toolbar are in place.
 */
package app.client.language.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract val layout: Int
    abstract val menuId: Int
    abstract fun initView(savedInstanceState: Bundle?)

    override fun screenLayout() = layout
    override fun screenMenu() = menuId
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
    }
}
