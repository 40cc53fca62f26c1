/*
 * Collects the Boolean source through a LoadingStateCollector. That collector updates this flow's
 * view model and emits Unit for each source value.
 */
package app.garrilor.assessment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadingFlow(val source: Flow<Boolean>,
                  val viewModel: AssessmentQViewModel
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(LoadingStateCollector(collector, this))
    }
}
