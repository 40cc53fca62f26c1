/*
 * Adds a lateinit view model slot that must be set before use.
 */
package com.app.language.ui.base

abstract class BaseActivity3<VM : Any> : BaseActivity() {
    lateinit var viewModel: VM
}
