/*
 * Minimal MVP contracts: a marker presenter type and a view that shows a busy state and Int
 * messages.
 */
package com.app.language.base.mvp

/** A presenter of an MVP screen. */
interface ContentPresenter

/** The view side of an MVP screen bound to presenter [P]. */
interface ContentView<P : ContentPresenter> {
    fun isProcessing(isProcessing: Boolean)
    fun showMessage(message: Int)
}
