/*
 * Confirms the student picker. If the controller's allItems is empty it only shows a toast.
 * Otherwise it dismisses the dialog and maps each name in allItems to a Student through
 * studentsByName. It stores those students in teacherFiles and their joined ids in contentType.
 * When the fragment holds a response, it sends an AssignmentIds request carrying the student ids.
 */
package app.assignment.detail2

import android.app.Dialog
import android.view.View
import app.assignment.AssignmentIds
import app.school.data.Student
import app.util.isOnline as isNetworkAvailable
import app.util.toast
import app.util.toast as toastRes
import com.brasaren.language.R

class StudentSelectionConfirmListener(
    private val fragment: AssignmentDetailFragment,
    private val dialog: Dialog,
    private val studentsByName: Map<String, Student>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Both this check and the names collected below read allItems, not the filteredItems set
        // by the search watcher.
        if (fragment.uploadController?.allItems?.isEmpty()!!) {
            fragment.toast("You have not selected any students")
        } else {
            val list = mutableListOf<String>()
            fragment.uploadController?.allItems?.run {
                forEach { list.add(it.name) }
            }
            dialog.dismiss()

            // Names absent from the map are skipped; each confirmation replaces the earlier
            // choice in teacherFiles and contentType.
            fragment.teacherFiles.clear()
            fragment.contentType = ""
            list.forEach { name ->
                studentsByName.takeIf {
                    it.containsKey(name)
                }?.run {
                    this[name]?.let { fragment.teacherFiles.add(it) }
                }
            }

            // Ids are joined with commas: ids 4 and 9 give "4,9".
            fragment.teacherFiles.forEach {
                if (fragment.contentType.isEmpty())
                    fragment.contentType = it.id!!
                else
                    fragment.contentType += "," + it.id
            }
            // Without a response the method stops here, after teacherFiles and contentType have
            // already been replaced.
            val responseIds = fragment.responseList ?: return
            // Student requests set selectionMode to 1, while GroupSelectionHandler sets 2 before
            // its own request.
            fragment.selectionMode = 1
            val assignmentId =
                responseIds.assignmentId!!
            val bodyAssIds = AssignmentIds()
            bodyAssIds.assignmentId = assignmentId
            for (student in fragment.teacherFiles) {
                // Ids are held as strings and parsed for the request, so "12" becomes 12.
                bodyAssIds.studentIds.add(student.id!!.toInt())
            }
            fragment.isProcessing(true)
            // Processing is switched on first and switched back off only on the offline branch,
            // after the toast.
            if (fragment.activity?.isNetworkAvailable()!!) {
                fragment.mViewModel.repository.assign(bodyAssIds, fragment.mViewModel.callback)
            } else {
                fragment.toastRes(R.string.err_message)
                fragment.isProcessing(false)
            }
        }
    }
}
