/*
 * Sends assessment answers, new questions, feedback and marks through the repository, funnelling
 * each Flow<Boolean> into submit. submit collects the flow in viewModelScope through LoadingFlow.
 * FeedbackSubmitCollector runs when collection starts, and SubmitAnswerErrorHandler receives any
 * error caught upstream.
 */
package app.garrilor.assessment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.data.Resource
import app.library.data.Assessment
import com.brasaren.language.ui.data.remote.marks.request.MarksUpdateBody
import com.brasaren.language.ui.data.remote.model.AssessmentFeedback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/** Answers, new questions and marks of a live-class assessment; each call reports through [loadingState] / [submitState]. */
class AssessmentQViewModel(private val repository: AssessmentRepository) : ViewModel() {

    val loadingState = MutableLiveData<Resource<Any>>()
    val submitState = MutableLiveData<Resource<Any>>()

    fun submitAnswer(studentId: String, assessmentId: String, submission: Assessment.AnswerSubmission) =
        submit(repository.submitAssessmentAnswers(studentId, assessmentId, submission))

    /**
     * The saved request is mapped to true so that question creation fits the Boolean flow submit
     * expects.
     */
    fun addQuestion(request: AssessmentRequest) = submit(repository.createQuestion(request).map { true })

    /**
     * Names cross here: this sends remarks through repository.submitAssessmentFeedback, while
     * submitMarksUpdate uses repository.submitQuestionFeedback.
     */
    fun submitQuestionFeedback(studentId: String, assessmentId: String, feedback: AssessmentFeedback) =
        submit(repository.submitAssessmentFeedback(studentId, assessmentId, feedback))

    fun submitMarksUpdate(studentId: String, assessmentId: String, body: MarksUpdateBody) =
        submit(repository.submitQuestionFeedback(studentId, assessmentId, body))

    private fun submit(request: Flow<Boolean>) {
        viewModelScope.launch {
            LoadingFlow(request, this@AssessmentQViewModel)
                .onStart { FeedbackSubmitCollector(this, this@AssessmentQViewModel).collect() }
                .catch { SubmitAnswerErrorHandler(this@AssessmentQViewModel).handle(this, it) }
                .collect()
        }
    }
}
