/*
 * Gives app.base.BaseFragment with an Any view model a local name.
 */
package com.brasaren.language.base

typealias BaseFragment2 = app.base.BaseFragment<Any>
