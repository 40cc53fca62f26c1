/*
 * Tests how an activity status reaches the server and how a content download reports its progress,
 * using Robolectric and the server that CommTestSupport provides. The worker test first enqueues
 * through the real scheduling call. It then builds the worker by hand with the same JSON input and
 * runs doWork on the test thread. The service tests call each service's onHandleWork directly.
 * Download results are checked through the local broadcasts the service sends and the file it
 * leaves in app-specific storage.
 */
package com.brasaren.language.comm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkManager
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.ForegroundInfo
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import java.util.UUID
import androidx.work.impl.WorkManagerImpl
import com.google.gson.Gson
import java.util.concurrent.Executor
import app.downloads.DownloadContent
import com.brasaren.common.model.ActivityItem
import com.brasaren.language.ui.communication.services.ActivityStatusUpdateService
import com.brasaren.language.ui.communication.services.ActivityStatusWorker
import com.brasaren.language.ui.communication.services.ContentDownloadService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StatusAndDownloadTest : CommTestSupport() {

    /**
     * One status is shared by the worker and service tests, so both send the same payload.
     */
    private val status = ActivityItem.ActivityStatus(3, 41, 0, "12", 1L, "7", "100", 2L, "", "", 1L, 12, 5)

    /**
     * Calls the service's non-public onHandleWork by reflection, so the job body runs at once on
     * the test thread instead of being queued as a job.
     */
    private fun handle(service: android.app.Service, intent: Intent) =
        service.javaClass.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, intent)

    @Test
    fun workerPostsTheStatusWhenOnline() {
        ActivityStatusWorker.enqueueStatusUpdate(context, status)
        // Unique work is looked up by name, and single() fails the test if the enqueue produced no
        // entry or more than one.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("work_5").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        // The input must match what the worker reads: the status serialised by Gson under the
        // "activity_status" key.
        val input = Data.Builder().putString("activity_status", Gson().toJson(status)).build()
        // The direct executor runs tasks inline. The progress and foreground updaters return
        // futures that nobody completes, so a worker that waited on either of them would hang
        // here.
        val params = WorkerParameters(work.id, input, emptyList(), WorkerParameters.RuntimeExtras(), 0, Executor { it.run() },
            WorkManagerImpl.getInstance(context).workTaskExecutor, WorkerFactory.getDefaultWorkerFactory(),
            object : ProgressUpdater { override fun updateProgress(c: Context, id: UUID, d: Data) = SettableFuture.create<Void>() },
            object : ForegroundUpdater { override fun setForegroundAsync(c: Context, id: UUID, f: ForegroundInfo) = SettableFuture.create<Void>() })
        assertEquals(ListenableWorker.Result.success(), ActivityStatusWorker(context, params).doWork())
        assertEquals("7", server.store.list("activityStatus")[0].asJsonObject.get("moduleId").asString)
    }

    @Test
    fun serviceSendsTheStatusOnce() {
        val service = Robolectric.buildService(ActivityStatusUpdateService::class.java).create().get()
        handle(service, Intent().putExtra("com.brasaren.language:EXTRA_ACTIVITY_STATUS", status))
        // One call to the service must leave exactly one row, with no retry or duplicate.
        assertEquals(1, server.store.list("activityStatus").size())
    }

    @Test
    fun downloadWritesTheFileAndReportsIt() {
        // The served body is read back from disk at the end to show the content was copied
        // unchanged.
        server.store.insert("media", row("name" to "clip.mp4", "text" to "video-bytes"))
        val statuses = mutableListOf<Int>()
        // getIntExtra falls back to 0, so a broadcast without the status extra would be recorded
        // as 0 and break the expected sequence.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { statuses += i.getIntExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 0) }
        }, IntentFilter("com.brasaren.language:BROADCAST_COMMUNICATION_CONTENT_DOWNLOAD"))
        val service = Robolectric.buildService(ContentDownloadService::class.java).create().get()
        handle(service, Intent().putExtra("com.brasaren.language:EXTRA_DOWNLOADABLE_CONTENT", DownloadContent(detailId = "41", videoPath = "media/clip.mp4")))
        // The broadcasts can arrive after onHandleWork returns, so the test polls until both the
        // opening status and the final status are recorded.
        waitUntil { statuses.size == 2 }
        // The first broadcast carries 1. A download that writes its file ends with 3, while the
        // missing-file case below ends with 4.
        assertEquals(listOf(1, 3), statuses)
        assertEquals("video-bytes", File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4").readText())
    }

    @Test
    fun downloadOfAMissingFileReportsFailure() {
        val statuses = mutableListOf<Int>()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { statuses += i.getIntExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 0) }
        }, IntentFilter("com.brasaren.language:BROADCAST_COMMUNICATION_CONTENT_DOWNLOAD"))
        val service = Robolectric.buildService(ContentDownloadService::class.java).create().get()
        // No media row is seeded, so this path can't be fetched, yet the service still sends the
        // opening 1 before its final status.
        handle(service, Intent().putExtra("com.brasaren.language:EXTRA_DOWNLOADABLE_CONTENT", DownloadContent(detailId = "42", videoPath = "media/none.mp4")))
        waitUntil { statuses.size == 2 }
        assertEquals(listOf(1, 4), statuses)
    }
}
