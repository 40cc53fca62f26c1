/*
 * Receives the result of a question-list load and passes it to the view model. Processing always
 * ends. A failure is logged and publishes null in place of data.
 */
package app.lang.learning.feature.assessment.data

import app.lang.learning.core.model.QuestionListData
import timber.log.Timber

class QuestionListCallback(private val viewModel: AssessmentViewModel) {
    fun onLoaded(data: QuestionListData) {
        viewModel.setProcessing(false)
        viewModel.questionListData.value = data
    }

    fun onError(error: Throwable) {
        Timber.e(error)
        viewModel.setProcessing(false)
        viewModel.questionListData.value = null
    }
}
