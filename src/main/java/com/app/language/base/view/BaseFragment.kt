/*
 * Builds the presenter with createPresenter once per onCreate, after the superclass has run, and
 * keeps it in a private field.
 */
package com.app.language.base.view

import android.os.Bundle

/** MVP screens: the presenter is made once the fragment is created. */
abstract class BaseFragment : app.base.BaseFragment<Any>() {
    private var presenter: Any? = null

    abstract fun createPresenter(): Any

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }
}
