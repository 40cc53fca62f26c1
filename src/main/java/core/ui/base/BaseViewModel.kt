/*
 * Lets core.ui.base code use app.core.base.BaseViewModel by this name.
 */
package core.ui.base

typealias BaseViewModel = app.core.base.BaseViewModel
