/*
 * Presents an upstream of QuestionResponse values as a Flow of AssessmentRequest, handing each
 * collected value to a QuestionFeedbackFlow built with the downstream collector.
 */
package app.garrilor.assessment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Classe lambda */
class CreateQuestionFlow(private val upstream: Flow<QuestionResponse>) :
    Flow<AssessmentRequest> {

    override suspend fun collect(collector: FlowCollector<AssessmentRequest>) {
        upstream.collect(
            QuestionFeedbackFlow(
                collector,
                this
            )
        )
    }
}
