/*
 * Drives the library and media screens under Robolectric and checks what each one shows or starts.
 * Each test builds an activity with an Intent that carries the model under test. setup() then
 * takes the activity through create, start and resume. The test reads back the hosted fragment, a
 * toast, a view's visibility or the next started activity. The downloads tests share the app's
 * Room database through ViewUtils.database and drop its singleton with AppDatabase.clearInstance
 * at the end. waitUntil holds back assertions on results that arrive after the triggering call has
 * returned.
 */
package com.brasaren.language.library

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.assignment.detail2.ContentViewerFragment
import app.assignment.detail.ContentAssessmentAdapter
import app.library.data.Assessment
import app.library.data.LibraryContent
import com.brasaren.language.ui.mylibrary.StudentLibAssessmentActivity
import com.brasaren.language.ui.mylibrary.StudentLibContentMediaActivity
import com.gauravk.audiovisualizer.visualizer.BlobVisualizer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit
import app.downloads.DownloadContent
import app.util.ViewUtils
import com.brasaren.language.R
import com.brasaren.language.comm.CommTestSupport
import com.brasaren.language.services.ClearFileService
import com.brasaren.language.ui.dashboard.DashboardActivity
import com.brasaren.language.ui.downloads.AppDatabase
import com.brasaren.language.ui.viewer.MediaActivity
import com.brasaren.language.ui.viewer.MediaViewerActivity
import com.brasaren.language.ui.viewer.review.AssessmentReviewActivity
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.bottomnavigation.BottomNavigationView
import lang.app.core.feature.curriculum.model.QuestionPaperFile
import media.viewer.PdfViewerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.concurrent.thread

/** Viewers, the downloads tab, the assessment review and the clear-file job. */
@RunWith(RobolectricTestRunner::class)
class LibraryViewerTest : CommTestSupport() {

    /**
     * Puts the paper file under the EXTRA_SELECTED_SUGGESTION key and returns the resumed
     * MediaViewerActivity, so the viewer choice has already been made when the caller inspects it.
     */
    private fun suggestion(media: QuestionPaperFile) = Robolectric.buildActivity(MediaViewerActivity::class.java,
        Intent(context, MediaViewerActivity::class.java).putExtra("com.brasaren.language:EXTRA_SELECTED_SUGGESTION", media)).setup().get()

    private fun downloadsTab(): DashboardActivity {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Selecting the downloads item through the bottom navigation brings up the downloads list.
        // The dashboard is returned, so callers find the list and message views inside it.
        dashboard.findViewById<BottomNavigationView>(R.id.dashboardBottomNav).selectedItemId = R.id.bottom_nav_download
        return dashboard
    }

    /**
     * A RecyclerView creates no child rows until it is measured and laid out. The exact 1080x1920
     * pass makes childCount follow the adapter instead of staying 0, and apply returns the list so
     * the call can be chained.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun downloadsTabListsTheSavedMediaAndOpensOne() {
        val saved = DownloadContent(detailId = "95", contentId = "41", name = "Lesson video", videoPath = "/tmp/l.mp4", type = "video")
        // Room rejects main-thread access by default, so the insert runs on a worker thread.
        // join() blocks until the row is stored, before the dashboard queries it.
        thread { ViewUtils.database(context).downloadDao.saveContent(saved) }.join()
        val dashboard = downloadsTab()
        // The list is looked up again on every check because it may not exist yet, and laidOut()
        // runs inside the check so the single saved row can become a child.
        waitUntil { dashboard.findViewById<RecyclerView>(R.id.commonList)?.laidOut()?.childCount == 1 }
        val list = dashboard.findViewById<RecyclerView>(R.id.commonList)
        assertEquals("Lesson video", list.getChildAt(0).findViewById<TextView>(R.id.lblSuggestionContentName).text.toString())
        list.getChildAt(0).performClick()
        // Robolectric records started activities instead of launching them. nextStartedActivity
        // returns the Intent that the row click sent.
        val started = shadowOf(context).nextStartedActivity
        assertEquals(MediaActivity::class.java.name, started.component!!.className)
        assertEquals("95", started.getParcelableExtra<DownloadContent>("com.brasaren.language:EXTRA_DOWNLOADED_CONTENT")!!.detailId)
        // Dropping the database singleton keeps the saved row out of later tests.
        AppDatabase.clearInstance()
    }

    @Test
    fun noDownloadsShowsTheEmptyMessage() {
        val dashboard = downloadsTab()
        // The empty message becomes visible only after the downloads query has answered, hence the
        // wait before reading it.
        waitUntil { dashboard.findViewById<TextView>(R.id.commonMessage)?.visibility == View.VISIBLE }
        val message = dashboard.findViewById<TextView>(R.id.commonMessage)
        assertEquals(context.getString(R.string.err_empty_download), message.text.toString())
        AppDatabase.clearInstance()
    }

    @Test
    fun suggestionImageIsShown() {
        val file = File(context.cacheDir, "s.png")
        // A real 20x20 PNG gives the image view something it can decode. The quality value of 100
        // is ignored because PNG is lossless.
        file.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = suggestion(QuestionPaperFile(id = "1", name = "Map", type = "image", path = file.path))
        val image = activity.findViewById<SubsamplingScaleImageView>(R.id.imgSuggestion)
        // The image is decoded asynchronously, so the progress-bar check waits until hasImage()
        // turns true.
        waitUntil { image.hasImage() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imageViewerProgressBar).visibility)
    }

    @Test
    fun suggestionImageWithoutAPathIsRefused() {
        // An empty path is enough to raise the toast checked next, and the activity is not
        // inspected further.
        suggestion(QuestionPaperFile(id = "2", name = "Map", type = "image", path = ""))
        assertEquals("Invalid url", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun suggestionVideoAndPdfOpenTheirViewers() {
        val video = suggestion(QuestionPaperFile(id = "3", name = "Talk", type = "video", path = "http://localhost/v.mp4"))
        assertTrue(video.supportFragmentManager.findFragmentById(R.id.container) is ContentViewerFragment)
        // The storage permission is granted only before the PDF case, since the video viewer opens
        // without it.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The PDF path does not need to exist, because only the fragment type in the container is
        // checked.
        val pdf = suggestion(QuestionPaperFile(id = "4", name = "Paper", type = "pdf", path = "/tmp/none.pdf"))
        assertTrue(pdf.supportFragmentManager.findFragmentById(R.id.container) is PdfViewerFragment)
    }

    @Test
    fun assessmentReviewShowsTheMark() {
        val activity = Robolectric.buildActivity(AssessmentReviewActivity::class.java,
            Intent(context, AssessmentReviewActivity::class.java).putExtra("assessmentId", "7").putExtra("mark", "8/10")).setup().get()
        // The mark extra appears exactly as passed, after the "Marks: " prefix, so "8/10" becomes
        // "Marks: 8/10".
        assertEquals("Marks: 8/10", activity.findViewById<TextView>(R.id.reviewMark).text.toString())
    }

    @Test
    fun clearFileServiceDeletesTheFolder() {
        val dir = File(context.cacheDir, "old").apply { mkdirs() }
        File(dir, "a.mp4").writeText("x")
        // create() alone is enough here, because the work method is called directly instead of
        // enqueuing the job.
        val service = Robolectric.buildService(ClearFileService::class.java).create().get()
        // onHandleWork is not public, so it is reached through reflection with accessibility
        // switched on. directory_path names the folder, which must be gone afterwards together
        // with the file inside it.
        service.javaClass.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(service, Intent().putExtra("directory_path", dir.path))
        assertFalse(dir.exists())
    }

    /**
     * Passes the LibraryContent under the "content" extra. Its type string decides which fragment,
     * if any, fills the container.
     */
    private fun openItem(content: LibraryContent) = Robolectric.buildActivity(StudentLibContentMediaActivity::class.java,
        Intent(context, StudentLibContentMediaActivity::class.java).putExtra("content", content)).setup().get()

    @Test
    fun studentOpensALibraryItemByItsType() {
        // The type picks the fragment: image/png gives ContentAssessmentAdapter, application/pdf
        // gives PdfViewerFragment and doc gives ContentViewerFragment.
        assertTrue(openItem(LibraryContent(id = "41", type = "image/png").apply { url = "http://localhost/a.png" })
            .supportFragmentManager.findFragmentById(R.id.container) is ContentAssessmentAdapter)
        assertTrue(openItem(LibraryContent(id = "42", type = "application/pdf").apply { url = "http://localhost/a.pdf" })
            .supportFragmentManager.findFragmentById(R.id.container) is PdfViewerFragment)
        assertTrue(openItem(LibraryContent(id = "43", type = "doc").apply { url = "http://localhost/a.doc" })
            .supportFragmentManager.findFragmentById(R.id.container) is ContentViewerFragment)
        // A zip type with no url gets no viewer, so the activity shows a toast and finishes.
        val unknown = openItem(LibraryContent(id = "44", type = "zip"))
        assertEquals("File type not supported", ShadowToast.getTextOfLatestToast())
        assertTrue(unknown.isFinishing)
    }

    @Test
    fun audioItemPlaysWhenTapped() {
        val url = "http://localhost/talk.mp3"
        // ShadowMediaPlayer only prepares data sources it has been told about. This registers the
        // URL with a 1000 ms duration and no preparation delay, so playback can start and end on
        // the simulated clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        val activity = openItem(LibraryContent(id = "45", type = "audio/mpeg").apply { this.url = url })
        val play = activity.findViewById<View>(R.id.ButtonTestPlayPause)
        play.performClick()
        // While the audio plays, the play button stays hidden.
        assertEquals(View.GONE, play.visibility)
        // Advancing 1500 ms goes past the 1000 ms duration, so playback completes and the button
        // shows again.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertEquals(View.VISIBLE, play.visibility)
        assertFalse(activity.findViewById<BlobVisualizer>(R.id.blast).p)
    }

    @Test
    fun assessmentOpensInTheViewerOfItsType() {
        // With type pdf, the assessment screen picks PdfViewerFragment, the same as a library item
        // of that kind.
        val assessment = Assessment().apply { id = "7"; name = "Quiz"; type = "pdf"; url = "http://localhost/q.pdf" }
        val activity = Robolectric.buildActivity(StudentLibAssessmentActivity::class.java,
            Intent(context, StudentLibAssessmentActivity::class.java).putExtra("assessment", assessment)).setup().get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is PdfViewerFragment)
    }
}
