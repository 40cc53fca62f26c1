/*
 * A dialog button callback that ignores the dialog and calls handleSend on the SubmitHost's
 * fragment.
 */
package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog

class RefreshClickHandler(
    private val owner: AssignmentDetailFragment.SubmitHost
) : (MaterialDialog) -> Unit {
    override fun  invoke(materialDialog: MaterialDialog) {
        owner.fragment.handleSend()
    }
}
