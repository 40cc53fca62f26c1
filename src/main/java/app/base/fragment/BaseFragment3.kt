/*
 * Re-exports BaseFragment under the name BaseFragment3 and keeps its view-model type parameter.
 */
package app.base.fragment

typealias BaseFragment3<VM> = app.base.BaseFragment<VM>
