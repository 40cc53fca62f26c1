/*
 * Marks the view model's loading state as Loading(true) each time collect is called.
 */
package app.garrilor.assessment

import app.common.data.Resource
import kotlinx.coroutines.flow.FlowCollector

class FeedbackSubmitCollector(
    private val emitter: FlowCollector<Unit>,
    private val viewModel: AssessmentQViewModel
) {
    suspend fun collect() {
        viewModel.loadingState.value = Resource.Loading(true)
    }
}
