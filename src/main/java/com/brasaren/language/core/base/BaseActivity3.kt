/*
 * Maps the screen hooks onto layout, toolbar id and setUp, and keeps a view model the subclass
 * must assign. Once registration ends, it restarts the app's launch activity in a fresh task that
 * clears the current one. If the package has no launch intent, nothing happens.
 */
package com.brasaren.language.core.base

import android.content.Intent
import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity3<VM : Any> : BaseScreenActivity() {
    abstract val layout: Int
    abstract val toolbarId: Int
    abstract fun setUp(savedInstanceState: Bundle?)

    override fun screenLayout() = layout
    override fun screenToolbar() = toolbarId
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        setUp(savedInstanceState)
    }

    lateinit var mViewModel: VM

    fun getViewModel(): VM = mViewModel

    /** Registration is complete: start the app again from its entry screen, which routes the user on. */
    fun navigateRegisteredUser() {
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(it)
        }
    }
}
