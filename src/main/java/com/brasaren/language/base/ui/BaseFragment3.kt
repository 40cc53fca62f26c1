/*
 * Names app.base.BaseFragment here with a caller-chosen view model type.
 */
package com.brasaren.language.base.ui

typealias BaseFragment3<VM> = app.base.BaseFragment<VM>
