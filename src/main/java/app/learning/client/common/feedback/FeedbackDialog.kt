/*
 * Declares the callback through which a feedback dialog hands its submitted values to its host.
 */
package app.learning.client.common.feedback

/** Feedback on a downloaded contest paper; the host is told what was submitted. */
class FeedbackDialog {
    interface Listener {
        fun onFeedbackSubmitted(downloadid: String, feedback: String, additionFeedback: String, studentID: String)
    }
}
