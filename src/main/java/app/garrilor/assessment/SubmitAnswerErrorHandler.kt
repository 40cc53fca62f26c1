/*
 * Records a submit failure in the view model's submitState. It also keeps the given emitter and
 * error in fields.
 */
package app.garrilor.assessment

import app.common.data.Resource
import kotlinx.coroutines.flow.FlowCollector

class SubmitAnswerErrorHandler(
    private val viewModel: AssessmentQViewModel,
) {
    private lateinit var emitter: FlowCollector<Unit>
    private lateinit var error: Throwable

    // Clears the loading flag, then reports the failure
    suspend fun handle(emitter: FlowCollector<Unit>, error: Throwable) {
        this.emitter = emitter
        this.error = error
        viewModel.submitState.value = Resource.Loading(false)
        // The error is written last, so it is the value submitState holds once handle returns.
        viewModel.submitState.value = Resource.error(error)
    }
}
