/*
 * For each Boolean it receives, sets the owner's view model loading state to Loading(false) and
 * then Success(true).
 */
package app.garrilor.assessment

import app.common.data.Resource
import kotlinx.coroutines.flow.FlowCollector

class LoadingStateCollector(
    private val downstream: FlowCollector<Unit>,
    private val owner: LoadingFlow
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        owner.viewModel.loadingState.value = Resource.Loading(false)
        owner.viewModel.loadingState.value = Resource.Success(true)
        // Emits only after both updates, so downstream runs once the state holds Success.
        downstream.emit(Unit)
    }
}
