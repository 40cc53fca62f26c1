/*
 * Names app.base.BaseFragment, with its view-model type, for core.ui.
 */
package core.ui

typealias BaseFragment<VM> = app.base.BaseFragment<VM>
