/*
 * Calls createPresenter when the screen is created, before the parent's initViews step runs.
 */
package com.app.main.base.activity

import android.os.Bundle

abstract class BaseActivity2 : BaseActivity() {
    private var presenter: Any? = null

    abstract fun createPresenter(): Any

    override fun onScreenCreated(savedInstanceState: Bundle?) {
        presenter = createPresenter()
        super.onScreenCreated(savedInstanceState)
    }
}
