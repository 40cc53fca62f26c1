/*
 * Declares the library data operations as Flows, one for each LibraryApiService call and with the
 * same parameters. StudentLibraryViewModel collects them and wraps each emitted value in a
 * Resource. Failures reach the collector as exceptions, which the view model catches and turns
 * into error states.
 */
package app.library.data

import app.library.data.api.model.AssignedToResponse
import com.brasaren.language.ui.data.remote.marks.request.MarksUpdateBody
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody

interface LibraryRepository {
    /**
     * Called with the user's id whenever the role is not STUDENT, whatever the parameter name
     * says.
     */
    fun getContentByTeacherId(studentId: String): Flow<List<LibraryContent>>
    fun getContentByStudentId(studentId: String): Flow<List<LibraryContent>>
    fun getstudentlistbyContentId(contentId: String): Flow<AssignedToResponse>
    fun getAssessmentsByTeacherId(teacherId: String): Flow<List<Assessment>>
    fun getAssessmentsByStudentId(studentId: String): Flow<List<Assessment>>
    /**
     * Sends the same builder type that the create workers send, and the reply carries only an
     * optional message.
     */
    fun createAssessment(request: LibraryContent.ContentModelBuilder): Flow<LibraryContent.ContentModelBuilder.Result>
    fun getStudentListByAssessmentId(assessmentId: String): Flow<AssignedToResponse>
    fun getStudentAnswersByAssessmentId(studentId: String, assessmentId: String): Flow<StudentAnswersResponse>
    /**
     * The reply is a raw body, and the collector decides whether to read it.
     */
    fun submitMarksOnAssessment(studentId: String, assessmentId: String, request: MarksUpdateBody): Flow<ResponseBody>
    fun submitFeedbackOnAssessment(studentId: String, assessmentId: String, request: FeedbackRequest): Flow<ResponseBody>
}
