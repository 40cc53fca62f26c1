/*
 * Makes app.base.BaseFragment, with its view-model type, reachable from this package.
 */
package app.ui.base

typealias BaseFragment<VM> = app.base.BaseFragment<VM>
