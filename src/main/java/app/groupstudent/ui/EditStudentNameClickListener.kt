/*
 * Opens a text-input dialog for renaming the student shown in a list row and, once the user
 * confirms, saves the new name through the view model's profile repository. The row's name
 * checkbox is both the prefill source and the place the new text is written back to before the
 * request goes out. The request subscription is added to the view model's disposables.
 */
package app.groupstudent.ui

import android.text.InputType
import android.view.View
import android.widget.CheckBox
import app.extensions.addToContainer
import app.groupstudent.ui.ActionSuccessConsumer as ProfileUpdatedConsumer
import app.groupstudent.ui.ErrorMessageConsumer as ProfileUpdateFailedConsumer
import app.util.applySchedulers
import app.util.contextOf as findContext
import app.extensions.populateFrom
import app.model.student.details.Student
import app.profile.editor.ProfileData
import app.profile.editor.SessionUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.brasaren.language.R

class EditStudentNameClickListener(
    private val holder: GroupStudentFragment.StudentAdapter.StudentViewHolder,
    private val deviceInfo: SessionUtils,
    private val student: Student?,
    private val viewModel: StudentViewModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The !! throws if findContext returns null for the row view.
        MaterialDialog(holder.itemView.findContext()!!).show {
            title(R.string.hint_student_name)
            val nameCheckBox: CheckBox = holder.itemView.findViewById(R.id.lblStudentName)
            // With waitForPositiveButton set, the callback below runs only after the update button
            // is pressed, not on each keystroke.
            input(
                prefill = nameCheckBox.text.toString(),
                inputType = InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE,
                maxLength = 160,
                waitForPositiveButton = true
            ) { dialog, text ->

                /** Update CheckBox with updated input **/
                val studentName: CheckBox = holder.itemView.findViewById(R.id.lblStudentName)
                studentName.text = text

                /** Create profile object **/
                val profileData = ProfileData()
                profileData.populateFrom(deviceInfo)

                /** Synchronize existing student first name and last name **/
                val nameParts = text.split(" ", limit = 2)
                profileData.user.setFirstName(nameParts[0])
                profileData.user.setLastName(nameParts.getOrElse(1) { "" })

                profileData.user.id = student?.id

                /** Synchronize profile **/
                viewModel.setLoading(true)

                viewModel.profileRepository.updateProfile(profileData).applySchedulers(viewModel.scheduler).subscribe(
                    ProfileUpdatedConsumer(viewModel, profileData),
                    ProfileUpdateFailedConsumer(viewModel, R.string.err_school_detail)
                ).addToContainer(viewModel.disposables)

                dialog.dismiss()
            }
            positiveButton(R.string.update)
        }
    }
}
