/*
 * Mutable fields, all nullable, set one by one before posting. The type itself requires none of
 * them.
 */
package app.lang.learning.feature.progress.remote.request

/** One answered question as it is posted to the server. */
class AssessmentStatusData {
    var status: String? = null
    var questionId: String? = null
    var answer: String? = null
    var assessmentId: String? = null
    var userId: String? = null
    var answerId: String? = null
}
