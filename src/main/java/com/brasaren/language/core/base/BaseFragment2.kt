/*
 * Gives app.base.BaseFragment with an Any view model this package's name.
 */
package com.brasaren.language.core.base

typealias BaseFragment2 = app.base.BaseFragment<Any>
