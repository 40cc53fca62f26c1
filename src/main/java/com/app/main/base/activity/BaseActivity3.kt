/*
 * Adds a view model slot that subclasses must assign before viewModel() reads it.
 */
package com.app.main.base.activity

abstract class BaseActivity3<VM : Any> : BaseActivity() {
    lateinit var vm: VM

    fun viewModel(): VM = vm
}
