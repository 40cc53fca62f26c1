/*
 * Aliases the separate core fragment base, typed to Any, in this package.
 */
package app.core.base

typealias BaseFragment2 = core.base.BaseFragment<Any>
