/*
 * Makes app.base.BaseFragment with a typed view model available here.
 */
package com.brasaren.language.common.base

typealias BaseFragment3<VM> = app.base.BaseFragment<VM>
