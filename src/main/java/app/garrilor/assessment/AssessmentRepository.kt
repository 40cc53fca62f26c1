/*
 * Flow-based contract over the assessment calls, with one method per server call.
 */
package app.garrilor.assessment

import app.library.data.Assessment
import com.brasaren.language.ui.data.remote.marks.request.MarksUpdateBody
import kotlinx.coroutines.flow.Flow

interface AssessmentRepository {
    fun getAssessmentTypes(): Flow<List<AssessmentType>>
    /**
     * Emits the request as the server saved it.
     */
    fun createQuestion(request: AssessmentRequest): Flow<AssessmentRequest>
    fun getQuestionByAssessmentId(assessmentId: String): Flow<List<Assessment.Question>>
    fun getStudentListByAssessmentId(assessmentId: String): Flow<List<Assessment.AssessmentResult>>
    /**
     * Submission methods emit a Boolean rather than the raw response body.
     */
    fun submitAssessmentAnswers(studentId: String, assessmentId: String, request: Assessment.AnswerSubmission): Flow<Boolean>
    /**
     * Emits the questions paired with that student's answer sheet.
     */
    fun getStudentAnswerByAssessmentId(studentId: String, assessmentId: String): Flow<Pair<List<Assessment.Question>, Assessment.AnswerSheet>>
    /**
     * Takes a MarksUpdateBody despite its name; feedback remarks go through
     * submitAssessmentFeedback instead.
     */
    fun submitQuestionFeedback(studentId: String, assessmentId: String, feedback: MarksUpdateBody): Flow<Boolean>
    fun submitAssessmentFeedback(studentId: String, assessmentId: String, feedback: Assessment.AssessmentFeedback): Flow<Boolean>
}
