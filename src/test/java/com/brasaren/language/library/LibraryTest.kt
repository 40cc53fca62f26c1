/*
 * Robolectric tests for the library: content creation from several screens, listing, downloads, a
 * student's viewing and the student answer upload, all against the server from CommTestSupport.
 * Work is never left to WorkManager. The tests find the enqueued WorkSpec, build its
 * WorkerParameters with params, call doWork themselves, and write output or state back to the work
 * database on a joined thread. Download services run by reflection on a worker thread or through
 * KeptJobWork. Their progress is observed with local broadcast receivers, whose status lists the
 * tests poll until the expected value arrives.
 */
package com.brasaren.language.library

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.brasaren.language.ui.mylibrary.CreateContentWorker
import kotlinx.coroutines.runBlocking
import java.util.UUID
import java.util.concurrent.Executor
import androidx.work.impl.WorkManagerImpl
import app.assignment.detail.CreateContentFragment
import app.content.model.ActivityItem
import app.downloads.DownloadContent
import app.exam.questionpaper.QuestionPaperFragment
import app.library.data.ContentType
import app.library.data.model.ContentStatus
import com.brasaren.language.R
import com.brasaren.language.comm.CommTestSupport
import com.brasaren.language.ui.downloads.DownloadService
import com.brasaren.language.ui.mylibrary.service.LibraryContentStatusWorker
import com.brasaren.language.ui.mylibrary.service.StudentUploadWorker
import app.library.data.LibraryContent
import com.brasaren.language.base.SignIn
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import com.brasaren.language.ui.viewer.MediaActivity
import lang.app.core.feature.curriculum.model.QuestionPaperFile
import android.app.job.JobScheduler
import androidx.recyclerview.widget.RecyclerView
import app.assignment.detail.ContentLibraryFragment
import app.garrilor.data.LiveClassStatus
import app.liveclass.LiveClassTest
import com.brasaren.language.ui.garrilor.GarriLorActivity
import com.brasaren.language.ui.mylibrary.LibraryDashboardActivity
import com.brasaren.language.ui.mylibrary.StudentLibContentMediaActivity
import com.brasaren.language.ui.mylibrary.StudentLibContentVideoPlayerFragment
import org.robolectric.Shadows.shadowOf
import android.webkit.WebView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import java.io.File
import kotlin.concurrent.thread
import com.brasaren.language.base.KeptJobWork
import com.brasaren.language.ui.dashboard.DashboardActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.annotation.Config

/** The library's jobs against the server stand-in, signed in as the seed teacher (user 11). */
@RunWith(RobolectricTestRunner::class)
class LibraryTest : CommTestSupport() {

    /** The parameters WorkManager would hand the enqueued work [id] (its scheduler does not run under Robolectric). */
    private fun params(id: UUID): WorkerParameters {
        // WorkManagerImpl exposes workDatabase, which holds the stored WorkSpec with the enqueued
        // input data.
        val wm = WorkManagerImpl.getInstance(context)
        var input = Data.EMPTY
        // Room refuses queries on the main thread, so the lookup runs on a joined thread; an id
        // that was never enqueued fails the non-null assertion.
        thread { input = wm.workDatabase.workSpecDao().getWorkSpec(id.toString())!!.input }.join()
        // The parameters carry no tags, run attempt 0 and an executor that runs tasks on the
        // calling thread. Progress updates get a future that never completes, while
        // setForegroundAsync gets one already set, so a worker awaiting it goes on.
        return WorkerParameters(id, input, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            Executor { it.run() }, wm.workTaskExecutor, WorkerFactory.getDefaultWorkerFactory(),
            object : ProgressUpdater { override fun updateProgress(c: Context, id: UUID, d: Data) = SettableFuture.create<Void>() },
            object : ForegroundUpdater { override fun setForegroundAsync(c: Context, id: UUID, f: ForegroundInfo) = SettableFuture.create<Void>().apply { set(null) } })
    }

    /** Opens the create screen as GarriLorActivity does, in a plain host. */
    private fun openCreate(): AppCompatActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The fragment goes into a bare AppCompatActivity's content view, and commitNow adds it
        // synchronously so its fields can be found as soon as this returns.
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CreateContentFragment.factory.newInstance(featureType = ContentType.CONTENT, liveRoomId = "5", type = "Content"))
            .commitNow()
        return host
    }

    private fun text(host: AppCompatActivity, id: Int, value: String) = host.findViewById<EditText>(id).setText(value)

    /** Fills the create screen with a YouTube link, a file picked from the device's files, or neither ("No attachment? -> Yes"), creates it and runs the queued CreateContentWorker as WorkManager would. */
    private fun create(host: AppCompatActivity, link: String? = "https://youtu.be/abc", file: File? = null): UUID {
        text(host, R.id.txtContentName, "Poem reading")
        text(host, R.id.txtContentSubject, "English")
        text(host, R.id.txtContentTopic, "Poetry")
        // Any non-null link, the empty string included, taps the link button and then fills the
        // box.
        if (link != null) { host.findViewById<android.view.View>(R.id.imgBtnYoutube).performClick(); text(host, R.id.txtLink, link) }
        if (file != null) {
            // Read permission is granted before the picker opens; the given path is then marked
            // and confirmed with the picker's select button.
            shadowOf(context).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            host.findViewById<android.view.View>(R.id.imgBtnAttachFile).performClick()
            val files = ShadowDialog.getLatestDialog() as com.github.angads25.filepicker.view.FilePickerDialog
            files.markFiles(listOf(file.path))
            files.findViewById<android.view.View>(com.github.angads25.filepicker.R.id.select).performClick()
        }
        host.findViewById<Button>(R.id.btnCreateContent).performClick()
        // Only with neither a link nor a file does the test confirm the no-attachment dialog with
        // its positive button.
        if (link == null && file == null) (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // single fails unless exactly one work item is enqueued, so leftover enqueued work from
        // earlier in the test would break this.
        val work = WorkManager.getInstance(context).getWorkInfos(WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED)).build()).get().single()
        // doWork is a suspending call here, so runBlocking waits for its result.
        val result = runBlocking { CreateContentWorker(context, params(work.id)).doWork() }
        // Writing the result's output into the work database, on a joined thread for Room, lets
        // observers of this work read what the worker returned.
        thread { WorkManagerImpl.getInstance(context).workDatabase.workSpecDao().setOutput(work.id.toString(), result.outputData) }.join()
        return work.id
    }

    /**
     * A RecyclerView makes child views only when laid out; measuring and laying it out at 1080 by
     * 1920 lets childCount and getChildAt see rows.
     */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    @Test
    fun contentCreatedFromTheDashboardIsListed() {
        val dashboard = Robolectric.buildActivity(LibraryDashboardActivity::class.java).setup()
        dashboard.get().findViewById<android.view.View>(R.id.libraryCreateContent).performClick()
        // The create button adds the fragment in a transaction, run at once so create finds its
        // fields.
        dashboard.get().supportFragmentManager.executePendingTransactions()
        // YouTube tapped first, its box left empty: the file picked after it is what is sent
        create(dashboard.get(), "", File(context.cacheDir, "poem.pdf").apply { writeText("%PDF poem") })
        // The first dashboard is torn down and a fresh one built, so the list is loaded again
        // after the upload.
        dashboard.pause().stop().destroy()
        val list = Robolectric.buildActivity(LibraryDashboardActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.libraryContentList)
        // Three rows are expected, and the created one sits at index 2, after the rows the server
        // already holds.
        waitUntil { (list.adapter?.itemCount ?: 0) == 3 }
        @Suppress("UNCHECKED_CAST")
        val created = (list.adapter as ContentLibraryFragment.RowAdapter<LibraryContent>).items[2]
        assertEquals("Poem reading", created.title)
        assertEquals(server.url() + "/files/11/poem.pdf", created.url) // the server's path of the uploaded file, which it serves
        // Reading the URL back checks that the server returns the uploaded bytes.
        assertEquals("%PDF poem", java.net.URL(created.url).readText())
    }

    /** A live class's pre content with a picked file: listed under the class's pre tab, and the uploaded file downloads to the Downloads tab. */
    @Test
    @Config(shadows = [KeptJobWork::class])
    fun liveClassPreContentIsListedAndDownloaded() {
        val live = Robolectric.buildActivity(GarriLorActivity::class.java).setup().get()
        // Contents of live class 41 for today open in a fragment, added when the pending
        // transactions run.
        live.openContents("41", LiveClassStatus.TODAY)
        live.supportFragmentManager.executePendingTransactions()
        live.findViewById<android.view.View>(R.id.fabCreatePreContent).performClick()
        live.supportFragmentManager.executePendingTransactions()
        // No link and a picked video file, so the work uploads the file.
        val id = create(live, null, File(context.cacheDir, "poem.mp4").apply { writeText("poem video") })
        // Marking the work SUCCEEDED in the database, on a joined thread for Room, lets the screen
        // react as it would to finished work.
        thread { WorkManagerImpl.getInstance(context).workDatabase.workSpecDao().setState(WorkInfo.State.SUCCEEDED, id.toString()) }.join()
        // The screen then queues a download job, which KeptJobWork keeps without running it.
        waitUntil { KeptJobWork.items.isNotEmpty() }
        // The status receiver is registered before the job runs, so no broadcast is missed.
        val statuses = downloadStatuses()
        @Suppress("UNCHECKED_CAST")
        KeptJobWork.runLast(Class.forName("com.brasaren.language.ui.downloads.LiveClassDownloadService") as Class<android.app.Service>)
        waitUntil { statuses.lastOrNull() == 2 }
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Selecting the download tab shows the saved items.
        dashboard.findViewById<BottomNavigationView>(R.id.dashboardBottomNav).selectedItemId = R.id.bottom_nav_download
        // The list may not exist yet, hence the safe calls; laidOut makes its single row
        // countable.
        waitUntil { dashboard.findViewById<RecyclerView>(R.id.commonList)?.laidOut()?.childCount == 1 }
        assertEquals("Live Class Content", dashboard.findViewById<RecyclerView>(R.id.commonList).getChildAt(0).findViewById<android.widget.TextView>(R.id.lblSuggestionContentName).text.toString())

        // A second live-class screen reloads the class's contents, where the new item must appear.
        val again = Robolectric.buildActivity(GarriLorActivity::class.java).setup().get()
        again.openContents("41", LiveClassStatus.TODAY)
        again.supportFragmentManager.executePendingTransactions()
        // The horizontal list lives in the fragment placed in common_container.
        val list = again.supportFragmentManager.findFragmentById(R.id.common_container)!!.requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
        waitUntil { LiveClassTest.rows(list.laidOut()).contains("Poem reading") }
        // single picks the only row whose texts include the title; that row must also show the
        // subject and the teacher's name.
        val row = (0 until list.childCount).map { LiveClassTest.texts(list.getChildAt(it)) }.single { "Poem reading" in it }
        assertTrue(row.contains("English | Tara Teacher"))
    }

    /** Pre content created without an attachment, as the form offers: its created-content thread has nothing to download. */
    @Test
    fun liveClassPreContentWithoutAttachmentIsCreated() {
        // Uncaught exceptions on any thread are collected instead of ending the run, and the
        // previous handler is put back in finally.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val live = Robolectric.buildActivity(GarriLorActivity::class.java).setup().get()
            // Selecting pre-live content for class 41 opens the create form inside this activity.
            live.onContentTypeSelected("41", ContentType.PRE_LIVE_CONTENT)
            live.supportFragmentManager.executePendingTransactions()
            // Neither link nor file, so create confirms the no-attachment dialog.
            val id = create(live, null)
            thread { WorkManagerImpl.getInstance(context).workDatabase.workSpecDao().setState(WorkInfo.State.SUCCEEDED, id.toString()) }.join()
            waitUntil { ShadowToast.getTextOfLatestToast() == "New content created" }
            // The pause leaves time for background threads started by the success to throw before
            // the collected list is checked.
            Thread.sleep(300)
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    /** An open player's receiver reads the content id of every broadcast, the first one included. */
    @Test
    fun liveClassDownloadNamesItsContentFromTheFirstBroadcast() {
        val ids = mutableListOf<String?>()
        // Collects the content id extra of every download broadcast, in order.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { ids += i.getStringExtra("com.brasaren.language:EXTRA_CONTENT_ID") }
        }, IntentFilter("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD"))
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName("com.brasaren.language.ui.downloads.LiveClassDownloadService") as Class<android.app.Service>
        val service = Robolectric.buildService(type).create().get()
        // Content id 61 with an empty media list; the activity extra names a file the server does
        // not hold.
        val intent = Intent().putExtra("com.brasaren.language:EXTRA_ACTIVITY", "media/none.mp4").putExtra("com.brasaren.language:EXTRA_CONTENT_ID", "61")
            .putParcelableArrayListExtra("com.brasaren.language:EXTRA_CONTENT_MEDIA", arrayListOf<DownloadContent>())
        // onHandleWork is protected and uses the database, so it is invoked by reflection on a
        // joined worker thread.
        thread { type.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, intent) }.join()
        waitUntil { ids.isNotEmpty() }
        // The first broadcast must already carry the id.
        assertEquals("61", ids.first())
    }

    /** A student opens the seed's video and pdf given to them from the dashboard (the pdf from the server, the video
     *  without a source error); leaving the video reports the viewing. */
    @Test
    fun studentsLibraryVideoPlaysAndReportsTheViewing() {
        // Signed in as student 12, the dashboard lists the content assigned to that student.
        SignIn.asUser(context, server, 12)
        // Seed content 41 and 42 are both assigned to the student.
        for (id in listOf("41", "42")) server.store.insert("libraryAssigned", row("contentId" to id, "studentId" to "12", "studentName" to "Sam Student", "status" to "n"))
        val dashboard = Robolectric.buildActivity(LibraryDashboardActivity::class.java).setup().get()
        val list = dashboard.findViewById<RecyclerView>(R.id.libraryContentList)
        waitUntil { (list.adapter?.itemCount ?: 0) == 2 }
        // Row 1 opens the pdf screen; laidOut creates the rows before the click.
        list.laidOut().getChildAt(1).performClick()
        // The dashboard's recorded start is launched as the media screen.
        val pdf = Robolectric.buildActivity(StudentLibContentMediaActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        assertTrue(pdf.supportFragmentManager.findFragmentById(R.id.container)!!.view is WebView)
        // Row 0 opens the video.
        list.getChildAt(0).performClick()
        val player = Robolectric.buildActivity(StudentLibContentMediaActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup()
        assertTrue(player.get().supportFragmentManager.findFragmentById(R.id.container) is StudentLibContentVideoPlayerFragment)
        val exo = player.get().findViewById<PlayerView>(R.id.mediaExoPlayer).player!!
        // Either outcome ends the wait; the assertion then requires that no error occurred.
        waitUntil { exo.playerError != null || exo.playbackState == Player.STATE_READY }
        assertNull(exo.playerError)
        // fullscreen and back: leaving it gives the system bars back at once
        val toggle = player.get().findViewById<android.view.View>(R.id.imgBtnToggleScreen)
        // Two taps enter and leave fullscreen; afterwards the fullscreen flag must be clear.
        toggle.performClick()
        toggle.performClick()
        assertEquals(0, player.get().window.decorView.systemUiVisibility and android.view.View.SYSTEM_UI_FLAG_FULLSCREEN)
        // Pausing the player screen queues the viewing status work, run below by hand.
        player.pause()
        // first takes the earliest enqueued item as the status work.
        val work = WorkManager.getInstance(context).getWorkInfos(WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED)).build()).get().first()
        assertEquals(ListenableWorker.Result.success(), LibraryContentStatusWorker(context, params(work.id)).doWork())
        // The server stores the viewing under the content's id.
        assertEquals("41", server.store.list("libraryContentStatus")[0].asJsonObject.get("content_id").asString)
    }

    @Test
    fun createContentWithoutANameIsRefused() {
        val host = openCreate()
        host.findViewById<Button>(R.id.btnCreateContent).performClick()
        assertEquals("Content name cannot be empty", ShadowToast.getTextOfLatestToast())
        assertEquals(0, WorkManager.getInstance(context).getWorkInfos(WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED)).build()).get().size)
    }

    /** "Record" from the audio button asks for the microphone; once allowed, the recording starts. */
    @Test
    fun recordingStartsWhenTheMicrophoneIsAllowed() {
        val host = openCreate()
        host.findViewById<android.view.View>(R.id.imgBtnAudio).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().apply { measure(0, 0); layout(0, 0, 1080, 800) }.getChildAt(1).performClick()
        val asked = shadowOf(host).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        shadowOf(host).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        assertEquals("Recording Start....", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Each broadcast's status is appended, or 0 when the extra is missing; the list grows as the
     * service reports, so tests poll its last element.
     */
    private fun downloadStatuses(): MutableList<Int> {
        val statuses = mutableListOf<Int>()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { statuses += i.getIntExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 0) }
        }, IntentFilter("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD"))
        return statuses
    }

    /**
     * Runs DownloadService with a content detail, the media to fetch and the activity it belongs
     * to.
     */
    private fun download(media: QuestionPaperFile) {
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        val intent = Intent().putExtra("com.brasaren.language:EXTRA_CONTENT_DETAIL", ActivityItem.ActivityContent("41", "Lesson 1"))
            .putExtra("com.brasaren.language:EXTRA_CONTENT_MEDIA", media)
            .putExtra("com.brasaren.language:EXTRA_ACTIVITY", ActivityItem("7", "Prose"))
        // Room refuses the main thread, so the job runs as JobIntentService runs it: on a worker thread.
        thread { service.javaClass.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, intent) }.join()
    }

    @Test
    fun downloadServiceSavesTheMediaForOfflineUse() {
        // The server holds lesson1.mp4 with known text, so the saved file can be compared with it.
        server.store.insert("media", row("name" to "lesson1.mp4", "text" to "video-bytes"))
        val statuses = downloadStatuses()
        download(QuestionPaperFile(id = "91", name = "lesson1", type = "video", url = "media/lesson1.mp4"))
        waitUntil { statuses.lastOrNull() == 2 }
        // The file is saved in the app's external Movies folder.
        assertEquals("video-bytes", File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "lesson1.mp4").readText())
        // The download's row is found by the media id 91 and records the content id and activity
        // name sent in the intent.
        val saved = app.util.ViewUtils.database(context).openHelper.readableDatabase
            .query("SELECT content_id, activity_name FROM download_content_table WHERE detail_content_id = '91'")
        assertTrue(saved.moveToFirst())
        assertEquals("41", saved.getString(0))
        assertEquals("Prose", saved.getString(1))
        // The cached database instance is dropped so later tests open a new one.
        com.brasaren.language.ui.downloads.AppDatabase.clearInstance()
    }

    @Test
    fun downloadOfAMissingFileReportsTheError() {
        val statuses = downloadStatuses()
        // No media row exists for none.mp4, so the server has nothing to send for it.
        download(QuestionPaperFile(id = "92", name = "none", type = "video", url = "media/none.mp4"))
        waitUntil { statuses.lastOrNull() == 4 }
    }

    @Test
    fun aDownloadedPdfOpensTheQuestionPaper() {
        val pdf = DownloadContent(detailId = "93", contentId = "41", name = "Paper", videoPath = "/tmp/paper.pdf", type = "pdf")
        val activity = Robolectric.buildActivity(MediaActivity::class.java,
            Intent(context, MediaActivity::class.java).putExtra("com.brasaren.language:EXTRA_DOWNLOADED_CONTENT", pdf)).setup().get()
        // A pdf-typed download makes the media screen show the question paper fragment.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is QuestionPaperFragment)
    }

    @Test
    fun viewingStatusReachesTheServer() {
        // buildStatusRequest wraps the status in a work request; enqueueing it and waiting on its
        // result stores the spec that params reads.
        val request = LibraryContentStatusWorker.buildStatusRequest(
            ContentStatus(contentId = "41", userId = 12, startTime = "1", endTime = "2", duration = 1, status = "i", studentId = 12))
        WorkManager.getInstance(context).enqueue(request).result.get()
        assertEquals(ListenableWorker.Result.success(), LibraryContentStatusWorker(context, params(request.id)).doWork())
        assertEquals("41", server.store.list("libraryContentStatus")[0].asJsonObject.get("content_id").asString)
    }

    /** A student's answer file, as CreateLibraryContentFragment queues it: uploaded, then sent for the content's first assessment. */
    @Test
    fun studentUploadSendsTheAnswerForTheFirstAssessment() {
        SignIn.asUser(context, server, 12)
        // The content's only assessment has id 7.
        server.store.insert("libraryAssessments", row("contentId" to "41", "id" to "7", "name" to "Quiz"))
        val answer = File(context.cacheDir, "answer.jpg").apply { writeText("jpeg") }
        val content = LibraryContent(id = "41", filePath = answer.path)
        // The input names assessment 0, yet the answer must be sent for 7, the content's first
        // assessment.
        val request = OneTimeWorkRequestBuilder<StudentUploadWorker>().setInputData(workDataOf(
            "content_param" to com.google.gson.Gson().toJson(content), "content_id" to "41", "assessment_id" to "0")).build()
        WorkManager.getInstance(context).enqueue(request).result.get()
        val result = runBlocking { StudentUploadWorker(context, params(request.id)).doWork() }
        assertEquals("Successfully Sent", result.outputData.getString("message"))
        val sent = server.store.list("libraryAnswers")[0].asJsonObject
        assertEquals(7, sent.get("assessment_id").asInt)
        assertTrue(sent.get("file_path").asString.endsWith("/1/answer.jpg"))
    }

    @Test
    fun studentUploadOfAMissingFileFails() {
        // The file path points nowhere, so the worker has no file to upload.
        val request = OneTimeWorkRequestBuilder<StudentUploadWorker>().setInputData(workDataOf(
            "content_param" to com.google.gson.Gson().toJson(LibraryContent(id = "41", filePath = "/none/a.jpg")), "content_id" to "41", "assessment_id" to "7")).build()
        WorkManager.getInstance(context).enqueue(request).result.get()
        val result = runBlocking { StudentUploadWorker(context, params(request.id)).doWork() }
        // The failure comes back through the output's message, read from the returned result.
        assertEquals("Invalid file content", result.outputData.getString("message"))
    }
}
