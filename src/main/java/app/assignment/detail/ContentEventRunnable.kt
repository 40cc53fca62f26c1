/*
 * Builds a download entry from the observed fragment's attachment and content, then queues it on
 * the application's download manager.
 */
package app.assignment.detail

import app.downloads.DownloadContent
import app.util.getElsaApplication
import app.assignment.detail.CreateContentFragment.WorkStateObserver

internal class ContentEventRunnable(private val listener: WorkStateObserver) : Runnable {

    override fun run() {
        val fragment = listener.fragment
        val download = DownloadContent()
        // Content created without an attachment has nothing to download.
        download.videoPath = fragment.attachmentPath ?: return
        // If content is null, Kotlin's nullable toString gives the text "null" rather than
        // failing.
        download.contentId = fragment.content?.id.toString()
        download.name = "Live Class Content"
        download.contentType = "Video"
        download.detailContentId = System.currentTimeMillis().toString()
        // Nothing is queued if the fragment has no activity or the application returns no download
        // manager.
        listener.fragment.activity?.getElsaApplication()?.getDownloadManager()?.enqueue(download)
    }
}
