/*
 * Maps the base screen hooks onto getLayout, getMenuId and initialize, so subclasses implement
 * those three. viewModel is lateinit and throws if read before it is assigned.
 */
package app.school.client.ui.base

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity3<VM : Any> : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuId(): Int
    abstract fun initialize(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuId()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        initialize(savedInstanceState)
    }

    lateinit var viewModel: VM
}
