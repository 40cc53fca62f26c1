/*
 * Names the shared base fragment with Any as its view model type.
 */
package app.garrilor.assessment

typealias BaseFragment2 = app.base.BaseFragment<Any>
