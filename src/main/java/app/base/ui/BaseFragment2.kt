/*
 * Names BaseFragment with an Any view-model type as BaseFragment2 in the ui package.
 */
package app.base.ui

typealias BaseFragment2 = app.base.BaseFragment<Any>
