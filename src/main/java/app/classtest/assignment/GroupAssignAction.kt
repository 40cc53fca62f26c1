/*
 * Multi-choice selection callback that passes the confirmed group names and the map from the
 * observed Success to assignToGroups. result must be a Resource.Success, or the cast throws.
 */
package app.classtest.assignment

import app.school.data.Detail
import com.afollestad.materialdialogs.MaterialDialog
import app.common.data.Resource

internal class GroupAssignAction(
    private val observer: AssignmentDetailFragment.GroupObserver,
    private val result: Resource<Map<String, Detail>>
) : Function3<MaterialDialog, IntArray, List<String>, Unit> {
    override fun invoke(
        materialDialog: MaterialDialog,
        indices: IntArray,
        items: List<String>
    ) {
        AssignmentDetailFragment.assignToGroups(
            observer.fragment,
            items, (result as Resource.Success<Map<String, Detail>>).data
        )
    }

}
