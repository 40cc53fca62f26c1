package app.language.main.core.base

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity3<VM : Any> : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getHeaderMode(): Int
    abstract fun onInit(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getHeaderMode()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        onInit(savedInstanceState)
    }

    lateinit var viewModel: VM
}
