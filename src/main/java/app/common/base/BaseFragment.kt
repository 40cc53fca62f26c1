/*
 * Gives this package the generic fragment base with its view-model parameter.
 */
package app.common.base

typealias BaseFragment<VM> = app.base.BaseFragment<VM>
