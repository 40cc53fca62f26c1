/*
 * Names app.base.BaseFragment here with an Any view model.
 */
package com.brasaren.language.common.base

typealias BaseFragment = app.base.BaseFragment<Any>
