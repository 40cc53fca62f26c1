/*
 * Collecting this passes each Boolean from the upstream submission flow to a BooleanFlowCollector
 * made from the downstream collector and this wrapper.
 */
package app.garrilor.assessment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Classe lambda */
class SubmitAnswersFlowWrapper(private val upstream: Flow<Boolean>) :
    Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            BooleanFlowCollector(collector, this)
        )
    }
}
