/*
 * Wraps a flow of question lists paired with an answer sheet. Each collect call collects the
 * upstream again and feeds every pair to a StudentAnswerListCollector holding the downstream
 * collector and this flow.
 */
package app.garrilor.assessment

import app.library.data.Assessment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Classe lambda */
class StudentAnswerListFlow(
    private val upstream: Flow<Pair<List<Assessment.Question>, Assessment.AnswerSheet>>
) :
    Flow<Pair<List<Assessment.Question>, Assessment.AnswerSheet>> {

    override suspend fun collect(
        collector: FlowCollector<Pair<List<Assessment.Question>, Assessment.AnswerSheet>>
    ) {
        upstream.collect(
            StudentAnswerListCollector(
                collector,
                this
            )
        )
    }
}
