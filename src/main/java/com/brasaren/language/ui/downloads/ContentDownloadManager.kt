/*
 * Each enqueue passes one content's video path and id to LiveClassDownloadService, together with a
 * one-item list of that same content.
 */
package com.brasaren.language.ui.downloads

import android.content.Context
import app.downloads.DownloadContent

/** The Application's download queue: one content at a time through LiveClassDownloadService. */
class ContentDownloadManager(private val context: Context) {
    fun enqueue(content: DownloadContent) =
        LiveClassDownloadService.enqueueDownload(context, content.videoPath, content.contentId, arrayListOf(content))
}
