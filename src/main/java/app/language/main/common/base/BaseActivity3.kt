/*
 * Maps BaseScreenActivity's layout, menu and creation hooks onto getLayout, getMenuResId and
 * initialize. It holds a lateinit view model that subclasses must assign before reading it.
 */
package app.language.main.common.base

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity3<VM : Any> : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuResId(): Int
    abstract fun initialize(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuResId()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        initialize(savedInstanceState)
    }

    lateinit var viewModel: VM
}
