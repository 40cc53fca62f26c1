/*
 * Holds the submit answer: a status block and the new user's id, which defaults to 0.
 */
package app.school.client.feature.student.admission.model.submit

import app.model.calendar.StatusInfo

class SubmitResponse(val attributes: StatusInfo? = null, val responseList: Submitted? = null) {
    class Submitted(val userId: Int = 0)
}
