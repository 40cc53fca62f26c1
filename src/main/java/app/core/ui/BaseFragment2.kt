/*
 * Names app.base.BaseFragment with its type parameter fixed to Any.
 */
package app.core.ui

typealias BaseFragment2 = app.base.BaseFragment<Any>
