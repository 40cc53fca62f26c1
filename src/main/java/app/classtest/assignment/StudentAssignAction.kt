/*
 * Multi-choice selection callback that passes the confirmed student names and the map from the
 * observed Success to assignToStudents. result must be a Resource.Success, or the cast throws.
 */
package app.classtest.assignment

import app.common.model.Student
import com.afollestad.materialdialogs.MaterialDialog
import app.common.data.Resource

internal class StudentAssignAction(
    private val observer: AssignmentDetailFragment.StudentObserver,
    private val result: Resource<Map<String, Student>>
) : Function3<MaterialDialog, IntArray, List<String>, Unit> {
    override fun invoke(materialDialog: MaterialDialog, indices: IntArray, items: List<String>) {
        AssignmentDetailFragment.assignToStudents(
            observer.fragment,
            items, (result as Resource.Success<Map<String, Student>>).data
        )
    }

}
