/*
 * Arguments arrive in the order the feedback fragment passes them.
 */
package com.app.language.mocktest.history.view

/** A host that sends the feedback MockTestFeedbackFragment collects. */
interface FeedbackView {
    fun submitFeedback(downloadid: String, feedback: String, additionFeedback: String, studentID: String)
}
