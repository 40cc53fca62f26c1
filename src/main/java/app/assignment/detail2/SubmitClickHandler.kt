/*
 * Handles the dialog's submit button for the SubmitHost's fragment. Selection mode 1 sends the
 * teacher files and content type through onTeacherSubmit, and any other mode sends the student
 * files through onStudentSubmit. Both paths need a submission date and a listener. If either is
 * null, the same toast appears and nothing is sent.
 */
package app.assignment.detail2

import app.util.ViewUtils
import com.afollestad.materialdialogs.MaterialDialog

class SubmitClickHandler(
    private val owner: AssignmentDetailFragment.SubmitHost
) : (MaterialDialog) -> Unit {
    override fun invoke(materialDialog: MaterialDialog) {
        owner.fragment.run {

            if (selectionMode == 1) {
                submissionDate?.run submission@{
                    listener?.run {
                        // this@submission is the non-null submission date. assignmentId!! throws
                        // if responseList or its id is null, and the checks above do not test
                        // either one.
                        onTeacherSubmit(
                            this@submission,
                            teacherFiles, responseList?.assignmentId!!,  contentType
                        )
                    } ?: ViewUtils.showToast(owner.fragment, "Select a data first")
                } ?: ViewUtils.showToast(owner.fragment, "Select a data first")
            } else {
                submissionDate?.run submission@{
                    listener?.run {
                        onStudentSubmit(
                            this@submission,
                            studentFiles,
                            responseList?.assignmentId!!
                        )
                    } ?: ViewUtils.showToast(owner.fragment, "Select a data first")
                } ?: ViewUtils.showToast(owner.fragment, "Select a data first")
            }
        }
    }
}
