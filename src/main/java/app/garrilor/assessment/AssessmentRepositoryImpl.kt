/*
 * Implements AssessmentRepository on top of AssessmentApi, and each method returns a flow that
 * emits one result and is wrapped in a Flow class specific to that endpoint. Question creation and
 * answer submission first upload any local attachment through FileSupportService. They then write
 * the server's path back into the request object, and only after that call the API. The other
 * methods pass their arguments straight to AssessmentApi. An exception from an upload or an API
 * call is thrown out of the wrapper's collect call.
 */
package app.garrilor.assessment

import app.common.FileSupportService
import app.library.data.Assessment
import com.brasaren.language.ui.data.remote.marks.request.MarksUpdateBody
import timber.log.Timber
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

class AssessmentRepositoryImpl(
    private val apiService: AssessmentApi,
    private val fileSupportService: FileSupportService
) : AssessmentRepository {

    /**
     * Each method here only builds a cold flow, so the API call runs when the wrapper is collected
     * and runs again on every later collection.
     */
    override fun getAssessmentTypes(): Flow<List<AssessmentType>> = AssessmentTypesFlow(flow {
        emit(apiService.getAssessmentTypes())
    })

    override fun createQuestion(request: AssessmentRequest): Flow<AssessmentRequest> = CreateQuestionFlow(flow {
        emit(createQuestionWithFileUpload(request))
    })

    override fun getQuestionByAssessmentId(assessmentId: String): Flow<List<Assessment.Question>> = QuestionListFlow(flow {
        emit(apiService.getQuestionByAssessmentId(assessmentId))
    })

    override fun getStudentListByAssessmentId(assessmentId: String): Flow<List<Assessment.AssessmentResult>> = StudentListFlow(flow {
        emit(apiService.getStudentListByAssessmentId(assessmentId))
    })

    override fun submitAssessmentAnswers(
        studentId: String,
        assessmentId: String,
        request: Assessment.AnswerSubmission
    ): Flow<Boolean> = SubmitAnswersFlowWrapper(flow {
        emit(submitStudentAnswerWithFileCheck(studentId, assessmentId, request))
    })

    override fun getStudentAnswerByAssessmentId(
        studentId: String,
        assessmentId: String
    ): Flow<Pair<List<Assessment.Question>, Assessment.AnswerSheet>> = StudentAnswerListFlow(flow {
        emit(apiService.getStudentAnswerByAssessmentId(studentId, assessmentId))
    })

    override fun submitQuestionFeedback(
        studentId: String,
        assessmentId: String,
        feedback: MarksUpdateBody
    ): Flow<Boolean> = SubmitQuestionFeedbackFlowWrapper(flow {
        emit(apiService.submitQuestionFeedback(studentId, assessmentId, feedback))
    })

    override fun submitAssessmentFeedback(
        studentId: String,
        assessmentId: String,
        feedback: Assessment.AssessmentFeedback
    ): Flow<Boolean> = SubmitAssessmentFeedbackFlowWrapper(flow {
        emit(apiService.submitAssessmentFeedback(studentId, assessmentId, feedback))
    })

    /** Uploads the file and returns its server path; a failed upload fails the request that needs it. */
    private suspend fun uploadFile(ownerId: String, filePath: String): String? {
        // Every exception, including a missing "responseList" entry, is logged and thrown on, so
        // nothing is sent with the device's own path.
        return try {

            val filePart = FileSupportService.createPart(File(filePath))
            val response = fileSupportService.upload(ownerId, filePart)
            // string() does blocking I/O and consumes the body, so the body is read once, on the
            // IO dispatcher.
            val responseBody = withContext(Dispatchers.IO) {
                response.string()
            }
            // FilePath comes from the first responseList entry, so
            // {"responseList":[{"FilePath":"uploads/7/a.png"}]} gives "uploads/7/a.png". An empty
            // array or a missing key throws JSONException.
            JSONObject(responseBody).getJSONArray("responseList").getJSONObject(0).getString("FilePath")

        } catch (ex: Exception) {
            Timber.e(ex)
            throw ex
        }
    }

    /**
     * Uploads at most two attachments, the first question's and that question's first option's,
     * both owned by the assessment id, and then sends the rewritten request. An empty questions
     * list makes first() throw.
     */
    private suspend fun createQuestionWithFileUpload(request: AssessmentRequest): QuestionResponse {
        var filePath: String? = null
        if (!request.questions.first().attachmentPath.isNullOrEmpty()) {
            filePath = uploadFile(
                request.assessmentId.toString(),
                request.questions.first().attachmentPath.toString()
            )
        }
        // The uploaded path is split into its directory and file name
        filePath?.apply {
            // For "uploads/7/a.png" the path becomes "uploads/7" and the name becomes "a.png".
            // With no slash, both take the whole string.
            if (isNotEmpty()) {
                request.questions.first().attachmentPath = substringBeforeLast("/")
                request.questions.first().attachmentName = substringAfterLast("/")
            }
        }

        // Cleared so that the question's upload result is not applied to the option when the
        // option has no attachment.
        filePath = null
        // A null options list skips the upload, but an empty one makes first() throw.
        if (!request.questions.first().options?.first()?.attachmentPath.isNullOrEmpty()) {
            filePath = uploadFile(
                request.assessmentId.toString(),
                request.questions.first().options?.first()?.attachmentPath.toString()
            )
        }
        filePath?.apply {
            if (isNotEmpty()) {
                request.questions.first().options?.first()?.attachmentPath = substringBeforeLast("/")
                request.questions.first().options?.first()?.attachmentName = substringAfterLast("/")
            }
        }
        Timber.i(Gson().toJson(request))
        // The passed request was changed in place, so the caller's instance now holds the server
        // paths.
        return apiService.createQuestion(request)
    }

    /**
     * Only the first answer's attachment is uploaded, using the student id as the owner. A failed
     * upload fails the submission.
     */
    private suspend fun submitStudentAnswerWithFileCheck(
        studentId: String,
        assessmentId: String,
        request: Assessment.AnswerSubmission
    ): Boolean {
        var filePath: String? = null
        if (!request.answers.first().attachmentPath.isNullOrEmpty()) {
            filePath = uploadFile(
                studentId,
                request.answers.first().attachmentPath.toString()
            )
        }

        filePath?.apply {
            if (isNotEmpty()) {
                // Unlike question attachments, the answer keeps the full server path, with no
                // separate name.
                request.answers.first().attachmentPath = filePath
            }
        }

        Timber.d(Gson().toJson(request))
        val body =
            apiService.submitAssessmentAnswers(
                studentId,
                assessmentId,
                request
            )
        // The reply body is only logged, and reading it also consumes it.
        Timber.d(
            withContext(Dispatchers.IO) {
                body.string()
            }
        )
        // Returns true whenever the upload and the API call return without throwing, since the
        // reply's content is not inspected.
        return true
    }

}
