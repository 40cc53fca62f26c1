/*
 * Connects a WorkManager ListenableFuture to a suspended coroutine: registered as the future's
 * completion listener, it passes the future's list, failure or cancellation on to the
 * continuation.
 */
package app.assignment.detail

import androidx.work.WorkInfo
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class WorkFutureListener(
    private val continuation: CancellableContinuation<List<WorkInfo>>,
    private val future: ListenableFuture<List<WorkInfo>>
) : Runnable {

    override fun run() {
        try {
            // As a completion listener it runs after the future has finished, so get() returns
            // without blocking.
            val result = future.get()
            continuation.resume(result)
        } catch (throwable: Throwable) {
            // get() wraps failures in ExecutionException, so the cause is unwrapped; a cancelled
            // future cancels the coroutine instead of failing it.
            val cause = throwable.cause ?: throwable
            if (throwable is CancellationException) {
                continuation.cancel(cause)
            } else {
                continuation.resumeWithException(cause)
            }
        }
    }
}
