/*
 * Gives app.base.BaseFragment the name BaseFragment3 in this package, keeping its view model type
 * parameter.
 */
package app.core.language.base.view

typealias BaseFragment3<VM> = app.base.BaseFragment<VM>
