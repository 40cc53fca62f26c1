/*
 * Names app.base.BaseFragment, with its view-model type parameter, for core.base.
 */
package core.base

typealias BaseFragment3<VM> = app.base.BaseFragment<VM>
