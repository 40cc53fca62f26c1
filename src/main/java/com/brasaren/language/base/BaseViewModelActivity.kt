/*
 * Maps BaseScreenActivity's hooks onto layout, header-mode and setupViews methods, with the header
 * mode passed as the screen's menu. Subclasses assign viewModel themselves. toolbar is looked up
 * again on each read and is null when the layout has no such view.
 */
package com.brasaren.language.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.base.BaseScreenActivity
import com.brasaren.language.R

abstract class BaseViewModelActivity<VM : Any> : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getHeaderMode(): Int
    abstract fun setupViews(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getHeaderMode()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        setupViews(savedInstanceState)
    }

    lateinit var viewModel: VM

    val toolbar: Toolbar? get() = findViewById(R.id.toolbar)

    open fun getContext2(): Context? = this
}
