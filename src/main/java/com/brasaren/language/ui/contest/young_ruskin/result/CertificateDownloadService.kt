/*
 * Each start command queues one DownloadManager request built from the URL and folder extras, then
 * stops the service. The download manager carries out the transfer and shows the completion
 * notification, so the service need not stay running. createIntent builds the matching intent.
 */
package com.brasaren.language.ui.contest.young_ruskin.result

import android.app.DownloadManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder

/** Hands a certificate or answer sheet to the download manager, into the app's files under the given folder. */
class CertificateDownloadService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With no intent or no URL nothing is queued, but the service still stops.
        intent?.getStringExtra(EXTRA_URL)?.let { url ->
            val uri = Uri.parse(url)
            val request = DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(this, intent.getStringExtra(EXTRA_DIR), uri.lastPathSegment ?: "certificate.pdf")
            (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        }
        // Passing startId stops the service only if no newer start has arrived.
        stopSelf(startId)
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY
    }

    companion object {
        private const val EXTRA_URL = "com.brasaren.language:EXTRA_URL"
        private const val EXTRA_DIR = "com.brasaren.language:EXTRA_DIR"

        fun createIntent(context: Context, url: String?, dir: String): Intent =
            Intent(context, CertificateDownloadService::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_DIR, dir)
    }
}
