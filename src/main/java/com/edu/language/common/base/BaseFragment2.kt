/*
 * Names core.base.BaseFragment, fixed to an Any view model, for this package.
 */
package com.edu.language.common.base

typealias BaseFragment2 = core.base.BaseFragment<Any>
