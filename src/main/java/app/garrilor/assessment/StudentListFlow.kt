/*
 * Routes each student result list from the upstream to an AssessmentFlowCollector built with the
 * downstream collector and this flow.
 */
package app.garrilor.assessment

import app.library.data.Assessment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Classe lambda */
class StudentListFlow(private val upstream: Flow<List<Assessment.AssessmentResult>>) :
    Flow<List<Assessment.AssessmentResult>> {

    override suspend fun collect(collector: FlowCollector<List<Assessment.AssessmentResult>>) {
        // The unchecked cast compiles with a warning and works at runtime because generic types
        // are erased.
        upstream.collect(
            AssessmentFlowCollector(
                collector as FlowCollector<Any?>,
                this
            )
        )
    }
}
