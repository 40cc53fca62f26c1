/*
 * Names app.base.BaseFragment, fixed to an Any view model, for core.base.
 */
package core.base

typealias BaseFragment2 = app.base.BaseFragment<Any>
