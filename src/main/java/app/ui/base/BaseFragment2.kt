/*
 * Names core.base.BaseFragment with its type argument fixed to Any, so callers give none.
 */
package app.ui.base

typealias BaseFragment2 = core.base.BaseFragment<Any>
