/*
 * Names app.base.BaseFragment, with its view-model type, for core.fragment.
 */
package core.fragment

typealias BaseFragment<VM> = app.base.BaseFragment<VM>
