/*
 * Names core.base.BaseFragment in this package, keeping its view model type parameter.
 */
package app.core.ui

typealias BaseFragment<VM> = core.base.BaseFragment<VM>
