/*
 * Wraps each call on the injected LibraryApiService in a cold Flow for LibraryRepository callers.
 * Each method builds a flow that makes one service call when collected and emits that result once.
 * Nothing runs until collection, and every new collection repeats the call. The trailing map
 * passes values through unchanged. No state is kept between calls.
 */
package app.library.data

import app.library.data.api.model.AssignedToResponse
import com.brasaren.language.ui.data.remote.marks.request.MarksUpdateBody
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import okhttp3.ResponseBody

class LibraryRepositoryImpl(
    private val apiService: LibraryApiService
) : LibraryRepository {
    /**
     * The argument named studentId is passed unchanged to the service's teacher lookup.
     */
    override fun getContentByTeacherId(studentId: String): Flow<List<LibraryContent>> = flow {
        emit(apiService.getContentByTeacherId(studentId))
    }.map { it }

    override fun getContentByStudentId(studentId: String): Flow<List<LibraryContent>> = flow {
        emit(apiService.getContentByStudentId(studentId))
    }.map { it }

    override fun getstudentlistbyContentId(contentId: String): Flow<AssignedToResponse> = flow {
        emit(apiService.getStudentListByContentId(contentId))
    }.map { it }

    override fun getAssessmentsByTeacherId(teacherId: String): Flow<List<Assessment>> = flow {
        emit(apiService.getAssessmentsByTeacherId(teacherId))
    }.map { it }

    override fun getAssessmentsByStudentId(studentId: String): Flow<List<Assessment>> = flow {
        emit(apiService.getAssessmentsByStudentId(studentId))
    }.map { it }

    /**
     * The builder instance goes to the service unchanged, and the emitted value is its nested
     * Result type.
     */
    override fun createAssessment(request: LibraryContent.ContentModelBuilder): Flow<LibraryContent.ContentModelBuilder.Result> = flow {
        emit(apiService.createAssessment(request))
    }.map { it }

    override fun getStudentListByAssessmentId(assessmentId: String): Flow<AssignedToResponse> = flow {
        emit(apiService.getStudentListByAssessmentId(assessmentId))
    }.map { it }

    override fun getStudentAnswersByAssessmentId(studentId: String, assessmentId: String): Flow<StudentAnswersResponse> = flow {
        emit(apiService.getStudentAnswersByAssessmentId(studentId, assessmentId))
    }.map { it }

    /**
     * No catch is applied, so any exception from the service call reaches whoever collects the
     * returned flow.
     */
    override fun submitMarksOnAssessment(
        studentId: String,
        assessmentId: String,
        request: MarksUpdateBody
    ): Flow<ResponseBody> = flow {
        emit(apiService.submitMarksOnAssessment(studentId, assessmentId, request))
    }.map { it }

    /**
     * The raw ResponseBody is emitted unread, so reading and closing it falls to the collector.
     */
    override fun submitFeedbackOnAssessment(studentId: String, assessmentId: String, request: FeedbackRequest): Flow<ResponseBody> = flow {
        emit(apiService.submitFeedbackOnAssessment(studentId, assessmentId, request))
    }.map { it }
}
