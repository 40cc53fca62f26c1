/*
 * Checks the unique work named "create_content_worker". It then either tells the user that
 * creation is still in progress or tells the fragment's listener that content was cleared. The
 * WorkManager future is read directly when it is already done; otherwise the coroutine suspends on
 * a WorkFutureListener until the future completes.
 */
package app.assignment.detail

import android.content.Context
import androidx.work.DirectExecutor
import androidx.work.WorkInfo
import app.util.toast as showToast
import app.util.workManager
import common.logging.log
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ExecutionException

suspend fun LibraryContentFragment.createContentStatusCoroutine(context: Context) {

    val workInfos = context.workManager.getWorkInfosForUniqueWork("create_content_worker")

    // get() on a done future returns without blocking, and its ExecutionException is unwrapped so
    // the caller sees the underlying failure.
    val workInfoList = if (workInfos.isDone) {
        try {
            workInfos.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    } else {
        // DirectExecutor runs the listener on whichever thread completes the future, and that
        // listener resumes this coroutine.
        suspendCancellableCoroutine<List<WorkInfo>> { cont ->
            workInfos.addListener(WorkFutureListener(cont, workInfos), DirectExecutor.INSTANCE)
        }
    }

    // Only a single entry in a waiting or running state produces the wait toast. Zero or several
    // entries, and finished states such as succeeded, failed or cancelled, all lead to
    // onContentCleared.
    if (workInfoList.size == 1) {
        val workInfo = workInfoList[0]
        log("workInfo.state=${workInfo.state}, id=${workInfo.id}")

        when {
            workInfo.state === WorkInfo.State.BLOCKED -> {
                log("create content is running")
                showToast("Please wait while we finish creating...")
            }
            workInfo.state === WorkInfo.State.ENQUEUED -> {
                log("create content is running")
                showToast("Please wait while we finish creating...")
            }
            workInfo.state === WorkInfo.State.RUNNING -> {
                log("create content is running")
                showToast("Please wait while we finish creating...")
            }
            else -> listener?.run {
                onContentCleared()
            }
        }
    } else {
        listener?.run {
            onContentCleared()
        }
    }
}
