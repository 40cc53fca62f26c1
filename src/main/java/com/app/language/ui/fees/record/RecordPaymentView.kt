/*
 * Callbacks the payment form implements: three replace its lookup maps, which are keyed by display
 * text, and goBack leaves the screen.
 */
package com.app.language.ui.fees.record

import com.app.language.base.entities.Student
import com.app.language.base.mvp.ContentView
import com.app.language.ui.fees.FeeActivity
import com.app.language.ui.fees.FeeMonth

interface RecordPaymentView : ContentView<RecordPaymentPresenter> {
    fun setStudents(mapStudent: Map<String, Student>)
    fun setActivities(mapActivity: Map<String, FeeActivity>)
    fun setMonths(monthMap: Map<String, FeeMonth>)
    fun goBack()
}
