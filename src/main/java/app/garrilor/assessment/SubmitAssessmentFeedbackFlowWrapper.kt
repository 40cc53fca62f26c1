/*
 * Exposes an upstream of OkHttp response bodies as a Flow of Boolean by collecting it through a
 * StatusCollector given the downstream collector.
 */
package app.garrilor.assessment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Classe lambda */
class SubmitAssessmentFeedbackFlowWrapper(private val upstream: Flow<okhttp3.ResponseBody>) :
    Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            StatusCollector(collector, this)
        )
    }
}
