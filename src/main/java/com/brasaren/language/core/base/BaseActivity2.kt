/*
 * Adds a view model slot that subclasses must fill before reading it.
 */
package com.brasaren.language.core.base

abstract class BaseActivity2<VM : Any> : BaseActivity() {
    lateinit var viewModel: VM
}
