/*
 * Gives app.base.BaseFragment a name in this package, keeping its type parameter.
 */
package app.main.language.base.fragment

typealias BaseFragment<VM> = app.base.BaseFragment<VM>
