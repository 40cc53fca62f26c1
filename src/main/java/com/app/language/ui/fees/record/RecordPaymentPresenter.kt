/*
 * A presenter contract for the record-payment screen that adds nothing to ContentPresenter.
 */
package com.app.language.ui.fees.record

import com.app.language.base.mvp.ContentPresenter

interface RecordPaymentPresenter : ContentPresenter
