/*
 * Exposes an untyped upstream as a Flow of Boolean, collecting it through a BooleanFlowCollector2
 * built with the downstream collector and this wrapper.
 */
package app.garrilor.assessment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Classe lambda */
class SubmitQuestionFeedbackFlowWrapper(private val upstream: Flow<Any?>) :
    Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            BooleanFlowCollector2(
                collector,
                this
            )
        )
    }
}
