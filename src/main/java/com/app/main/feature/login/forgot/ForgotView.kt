/*
 * Declares the forgot-password view's callbacks and a presenter that only holds that view.
 */
package com.app.main.feature.login.forgot

import com.app.main.base.presenter.ContentPresenter

interface ForgotView {
    fun isProcessing(isProcessing: Boolean)
    fun showMessage(messageRes: Int)
}

class ForgotPresenter(val view: ForgotView) : ContentPresenter
