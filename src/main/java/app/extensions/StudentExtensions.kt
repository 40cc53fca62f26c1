package app.extensions

import android.content.Context
import android.text.InputType
import app.group.model.response.GroupStudent
import app.groupstudent.ui.StudentViewModel
import app.profile.ProfileData
import app.session.SessionUtils
import app.util.applySchedulers
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.brasaren.language.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addToContainer(container: CompositeDisposable): Disposable = apply { container.add(this) }

/** Asks for the student's new name and saves it as the student's profile name. */
fun Context.showEditStudentDialog(session: SessionUtils, student: GroupStudent, viewModel: StudentViewModel) {
    MaterialDialog(this).show {
        title(R.string.hint_student_name)
        input(prefill = student.name, inputType = InputType.TYPE_CLASS_TEXT) { _, text ->
            val profile = ProfileData()
            profile.personal.userId = student.studentId
            profile.personal.firstName = text.split(" ")[0]
            profile.personal.lastName = text.split(" ").drop(1).joinToString(" ")
            viewModel.setLoading(true)
            viewModel.profileRepository.update(profile).applySchedulers(viewModel.scheduler)
                .subscribe({ viewModel.setLoading(false); student.name = text.toString(); viewModel.profileResult.value = profile },
                    { viewModel.setLoading(false); viewModel.errorMessage.value = R.string.err_server_response })
                .addToContainer(viewModel.disposables)
        }
        positiveButton(R.string.update)
    }
}
