/*
 * Forwards true to the downstream collector once for each Boolean it receives.
 */
package app.garrilor.assessment

import kotlinx.coroutines.flow.FlowCollector

class BooleanFlowCollector(
    private val downstream: FlowCollector<Boolean>,
    w: SubmitAnswersFlowWrapper,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        downstream.emit(true)
    }
}
