/*
 * Boolean property delegate whose changes drive the activity's submit control: a false-to-true
 * change calls unlockSubmit, a true-to-false change calls lockSubmit, and writing the value it
 * already holds calls neither.
 */
package com.brasaren.language.ui.assignment.teachercontent

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ProcessingProperty(
        flag: Boolean,
        initialValue: Boolean,
        private val activity: TeacherContentActivity
) : ObservableProperty<Boolean>(initialValue) {

    override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
    ) = when {
        !oldValue && newValue -> TeacherContentActivity.unlockSubmit(activity)
        oldValue && !newValue -> TeacherContentActivity.lockSubmit(activity)
        else -> Unit
    }
}
