/*
 * Maps every ResponseBody it receives to a single true, emitted to the downstream Boolean
 * collector.
 */
package app.garrilor.assessment

import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

class StatusCollector(
    private val downstream: FlowCollector<Boolean>,
    n: SubmitAssessmentFeedbackFlowWrapper,
) : FlowCollector<ResponseBody> {
    override suspend fun emit(value: ResponseBody) {
        downstream.emit(true)
    }
}
