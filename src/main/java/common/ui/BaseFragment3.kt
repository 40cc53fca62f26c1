/*
 * Points common.ui.BaseFragment3 at app.base.BaseFragment with its view-model type.
 */
package common.ui

typealias BaseFragment3<VM> = app.base.BaseFragment<VM>
