package app.assignment.detail2

import android.widget.TextView
import androidx.lifecycle.Observer
import com.brasaren.language.R
import app.util.ViewUtils

class FileListObserver<T>(
        private val kind: Int,
        private val fragment: AssignmentDetailFragment
) : Observer<T> {
    override fun onChanged(body: T) {
        when (kind) {

            // Kind 1 closes the screen by sending a back press to the host activity, if there is
            // one.
            1 -> {
                fragment.activity?.onBackPressed()
            }

            // Kind 0 runs after a file is deleted: it hides or shows the list depending on whether
            // files remain, changes the add-button text, updates the count and hides the progress
            // view.
            0 -> {
                if (fragment.fileAdapter.files.isEmpty()) {
                    ViewUtils.hide(fragment.requireView().findViewById(R.id.filelist))
                    fragment.requireView().findViewById<TextView>(R.id.tv_addMoreFiles).text = "Add Files"
                } else {
                    fragment.requireView().findViewById<TextView>(R.id.tv_addMoreFiles).text = "Add More Files"
                    ViewUtils.show(fragment.requireView().findViewById(R.id.filelist))
                }
                fragment.requireView().findViewById<TextView>(R.id.tv_filetitle).text = "Uploaded files: " + fragment.fileAdapter.files.size
                ViewUtils.gone(fragment.requireView().findViewById(R.id.assignmentDetailProgress))
                ViewUtils.showToast(fragment, "Successfully Deleted")
            }
            else -> {

            }
        }
    }
}
