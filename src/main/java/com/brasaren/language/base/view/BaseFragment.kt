/*
 * Exposes core.base.BaseFragment under this package for any view model.
 */
package com.brasaren.language.base.view

typealias BaseFragment<VM> = core.base.BaseFragment<VM>
