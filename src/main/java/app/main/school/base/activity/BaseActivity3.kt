/*
 * Adapts BaseScreenActivity for subclasses by forwarding its layout, menu and creation hooks to
 * getLayout, getMenuResource and setup. The viewModel field is lateinit, so it must be assigned
 * before it is first read.
 */
package app.main.school.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity3<VM : Any> : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuResource(): Int
    abstract fun setup(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuResource()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        setup(savedInstanceState)
    }

    lateinit var viewModel: VM
}
