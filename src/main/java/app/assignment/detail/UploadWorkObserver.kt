/*
 * Reflects the upload job's state in CreateLibraryContentFragment. ENQUEUED locks the form,
 * SUCCEEDED confirms and leaves the screen, and FAILED unlocks the form and shows the worker's
 * message. Other states are only logged, so during RUNNING the form stays locked from ENQUEUED.
 */
package app.assignment.detail

import android.content.Context
import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import app.util.toast as showToast
import com.brasaren.language.R
import timber.log.Timber

internal class UploadWorkObserver(
        private val context: Context,
        private val fragment: CreateLibraryContentFragment,
        request: OneTimeWorkRequest
) : Observer<WorkInfo> {
    override fun onChanged(info: WorkInfo) {
        when (info.state) {
            WorkInfo.State.ENQUEUED -> {
                fragment.setLoadingState(true)
            }
            WorkInfo.State.SUCCEEDED -> {
                fragment.showToast("New content created")
                // Leaving through the back action closes the upload screen once the job has
                // finished.
                fragment.activity?.onBackPressed()
            }
            WorkInfo.State.FAILED -> {
                fragment.setLoadingState(false)
                // The worker's "message" output is shown when present; otherwise the generic error
                // string is used.
                val message = info.outputData.getString("message") ?: context.getString(R.string.err_something_wrong)
                fragment.showToast(message)
            }
            else -> {
                Timber.d(info.state.name)
            }
        }
    }
}
