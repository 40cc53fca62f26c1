/*
 * Re-exports the shared generic fragment base, keeping its view-model type parameter.
 */
package app.common

typealias BaseFragment<VM> = app.base.BaseFragment<VM>
