/*
 * Collecting this runs the upstream flow and routes each assessment-type list through a
 * StudentAnswerFlow that holds the downstream collector and this wrapper.
 */
package app.garrilor.assessment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Classe lambda */
class AssessmentTypesFlow(private val upstream: Flow<List<AssessmentType>>) :
    Flow<List<AssessmentType>> {

    override suspend fun collect(collector: FlowCollector<List<AssessmentType>>) {
        upstream.collect(
            StudentAnswerFlow(collector, this)
        )
    }
}
