/*
 * Keeps the BaseViewModelFragment name pointing at app.base.BaseFragment, with the same type
 * parameter.
 */
package app.base

typealias BaseViewModelFragment<VM> = app.base.BaseFragment<VM>
