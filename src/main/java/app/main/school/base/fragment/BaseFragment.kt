/*
 * Re-exports the generic app.base.BaseFragment under this package name.
 */
package app.main.school.base.fragment

typealias BaseFragment<VM> = app.base.BaseFragment<VM>
