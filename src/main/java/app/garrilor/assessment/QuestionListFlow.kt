/*
 * Each collection of this wrapper collects the question-list upstream and passes every emitted
 * list to a QuestionListCollector that holds the downstream collector and this flow.
 */
package app.garrilor.assessment

import app.library.data.Assessment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Classe lambda */
class QuestionListFlow(private val upstream: Flow<List<Assessment.Question>>) :
    Flow<List<Assessment.Question>> {

    override suspend fun collect(collector: FlowCollector<List<Assessment.Question>>) {
        upstream.collect(
            QuestionListCollector(
                collector,
                this
            )
        )
    }
}
