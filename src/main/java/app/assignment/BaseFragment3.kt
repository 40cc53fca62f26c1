/*
 * BaseFragment3 is an alias for app.base.BaseFragment with the same type parameter.
 */
package app.assignment

typealias BaseFragment3<VM> = app.base.BaseFragment<VM>
