/*
 * Lets this package refer to core.base.BaseFragment as BaseFragment3.
 */
package base.fragment

typealias BaseFragment3<VM> = core.base.BaseFragment<VM>
