/*
 * Empty ViewModel that carries the Listener contract for a question pager's host.
 */
package com.app.language.mocktest

import androidx.lifecycle.ViewModel

class AssessmentQViewModel : ViewModel() {
    /** The host of a question pager. */
    interface Listener {
        fun moveToNextQuestion()
    }
}
