/*
 * Casts each collected value to a nullable ResponseBody, then emits true to the upstream Boolean
 * collector.
 */
package app.garrilor.assessment

import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

class BooleanFlowCollector2(
    private val upstream: FlowCollector<Boolean>,
    wrapper: SubmitQuestionFeedbackFlowWrapper
) : FlowCollector<Any?> {
    // Any network response counts as success
    override suspend fun emit(value: Any?) {
        val nwResponse = value as ResponseBody?
        upstream.emit(true)
    }
}
