/*
 * Makes core.base.BaseFragment, keeping its type parameter, reachable under this package.
 */
package app.ui.base

typealias BaseFragment3<VM> = core.base.BaseFragment<VM>
