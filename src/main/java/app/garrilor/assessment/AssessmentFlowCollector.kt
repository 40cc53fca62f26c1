package app.garrilor.assessment

import app.library.data.Assessment
import kotlinx.coroutines.flow.FlowCollector

// Unwraps each result entry and passes its assessment on to the delegate.
class AssessmentFlowCollector (
        private val delegate: FlowCollector<Any?>,
        toId: StudentListFlow
) : FlowCollector<Any?> {

    /**
     * Every value must be a result Entry; anything else fails the cast with ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        delegate.emit((value as Assessment.AssessmentResult.Entry).assessment)
    }
}
