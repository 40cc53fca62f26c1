/*
 * Replaces the fragment's cached assessments with the successful result's data, then shows either
 * the empty state or the list that the fragment returns for its selected content type.
 */
package app.garrilor.assessment

import app.library.data.Assessment
import app.common.data.Resource
import kotlinx.coroutines.CoroutineScope

class AssessmentListLoader(
    private val scope: CoroutineScope,
    private val observer: GarriLorAssessmentListFragment.AssessmentObserver,
    private val result: Resource<List<Assessment>>,
) {
    suspend fun load() {
        val fragment = observer.fragment
        // Clearing first leaves only this result's items in the list, with no leftovers from
        // earlier loads.
        fragment.assessments.clear()
        fragment.assessments.addAll((result as Resource.Success<List<Assessment>>).data)

        val assessmentState = fragment.selectedContentType()
        val items = fragment.getAssessments(assessmentState)
        if (items.isEmpty()) {
            fragment.showEmptyState()
        } else {
            fragment.showAssessments(items)
        }
    }
}
