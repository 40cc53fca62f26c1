/*
 * Passes downstream only the assessments whose tag equals the parent TagFilter's tag and drops all
 * others.
 */
package app.garrilor.assessment

import app.library.data.Assessment
import kotlinx.coroutines.flow.FlowCollector

class TagFilterCollector(
    private val downstream: FlowCollector<Assessment>,
    private val parent: GarriLorAssessmentListFragment.TagFilter
) : FlowCollector<Assessment> {
    override suspend fun emit(value: Assessment) {
        // The parent's tag is read again on every emission, using == equality.
        if (value.tag == parent.tag) {
            downstream.emit(value)
        }
    }

}
