/*
 * Points common.ui.BaseFragment at core.base.BaseFragment, whose screens supply layout and menu
 * properties.
 */
package common.ui

typealias BaseFragment<VM> = core.base.BaseFragment<VM>
