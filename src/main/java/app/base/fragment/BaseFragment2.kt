/*
 * Names BaseFragment with an Any view-model type as BaseFragment2 in the fragment package.
 */
package app.base.fragment

typealias BaseFragment2 = app.base.BaseFragment<Any>
