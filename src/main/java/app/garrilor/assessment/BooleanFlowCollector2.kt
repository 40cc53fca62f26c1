package app.garrilor.assessment

import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody as l0

class BooleanFlowCollector2(
    private val upstream: FlowCollector<Boolean>,
    wrapper: SubmitQuestionFeedbackFlowWrapper
) : FlowCollector<Any?> {
    // Any network response counts as success
    override suspend fun emit(value: Any?) {
        val nwResponse = value as l0?
        upstream.emit(true)
    }
}
