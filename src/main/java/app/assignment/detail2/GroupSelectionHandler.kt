/*
 * Handles the confirmed group multi-choice dialog. It rebuilds the fragment's studentFiles from
 * the chosen group names. When the fragment holds a response, it builds an AssignmentIds request
 * from that response's assignment id and the chosen group ids, then sends it through the view
 * model's repository. When offline it shows an error toast instead.
 */
package app.assignment.detail2

import app.assignment.AssignmentIds
import app.util.isOnline as isNetworkAvailable
import app.util.toast as toastRes
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R

/**
 * Unknown names are skipped; matches replace the earlier choice in studentFiles.
 */
class GroupSelectionHandler(private val fragment: AssignmentDetailFragment) : (MaterialDialog, IntArray, List<CharSequence>) -> Unit {

    override fun invoke(dialog: MaterialDialog, indices: IntArray, items: List<CharSequence>) {
        fragment.studentFiles.clear()
        for (item in items.map { it.toString() }){
            fragment.instituteGroupList
                .takeIf {
                    item in it
                }
                ?.get(item)
                ?.let {
                    fragment.studentFiles.add(it)
                }
        }
        // Without a response the method stops here, after studentFiles has already been replaced.
        val responseIds = fragment.responseList?: return
        fragment.selectionMode = 2
        val bodyAssIds = AssignmentIds()
        bodyAssIds.assignmentId = responseIds.assignmentId!!
        for (group in fragment.studentFiles){
            bodyAssIds.groupIds.add(group.id)
        }
        // Processing is switched on before the network check and switched off here only on the
        // offline branch.
        fragment.isProcessing(true)
        if (fragment.activity?.isNetworkAvailable()!!) {
            fragment.mViewModel.repository.assign(bodyAssIds, fragment.mViewModel.callback)
        } else {
            fragment.isProcessing(false)
            fragment.toastRes(R.string.err_message)
        }
    }
}
