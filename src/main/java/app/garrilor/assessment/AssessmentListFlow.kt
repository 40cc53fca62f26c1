/*
 * Wraps an assessment flow so that every collection passes the source's items through a
 * TagFilterCollector built from the caller's collector and this object, whose tag comes from
 * contentType.
 */
package app.garrilor.assessment

import app.library.data.Assessment
import app.library.data.ContentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AssessmentListFlow(
        private val source: Flow<Assessment>,
        val contentType: ContentType) : Flow<Assessment>, GarriLorAssessmentListFragment.TagFilter {
    override val tag: String get() = contentType.tag


    override suspend fun collect(collector: FlowCollector<Assessment>) {
        source.collect(TagFilterCollector(collector, this))
    }
}
