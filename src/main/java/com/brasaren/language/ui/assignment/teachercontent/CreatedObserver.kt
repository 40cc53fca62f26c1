/*
 * Forwards each assignment-created event to one of two static handlers on the activity, chosen by
 * the kind given at construction; any other kind throws NullPointerException.
 */
package com.brasaren.language.ui.assignment.teachercontent

import androidx.lifecycle.Observer

import app.core.language.ui.assignment.AssignmentCreatedEvent

class CreatedObserver(
        private val kind: Int,
        private val activity: TeacherContentActivity
) : Observer<AssignmentCreatedEvent> {

    override fun onChanged(value: AssignmentCreatedEvent) = when (kind) {
        0 -> TeacherContentActivity.onCreateSucceeded(activity, value)
        1 -> TeacherContentActivity.onCreateSucceededAgain(activity, value)
        else -> throw NullPointerException()
    }
}
