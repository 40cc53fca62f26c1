/*
 * Fixes the generic fragment base's view model type to Any here.
 */
package app.core.base

typealias BaseFragment = app.base.BaseFragment<Any>
