/*
 * Opens a single media file passed in the intent and picks a video, image or PDF viewer fragment
 * by its type, ignoring case. A PDF is shown at once when the permissions in MediaPermissions are
 * already held. Otherwise a PdfPermissionCallback is parked in the shared static
 * MediaPermissions.ResultActionListener and the permissions are requested. The result handler runs
 * that callback only when all of them were granted and clears it in every case.
 */
package com.brasaren.language.ui.viewer

import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.core.app.ActivityCompat
import lang.app.core.feature.curriculum.model.QuestionPaperFile
import com.brasaren.language.R
import core.base.BaseActivity
import media.viewer.ImageViewerFragment
import media.viewer.MediaPermissions
import media.viewer.PdfPermissionCallback
import media.viewer.PdfViewerFragment
import media.viewer.VideoViewerFragment
import permissions.dispatcher.PermissionUtils

/**
 * Media Viewer Activity
 * Display Different types of media types. PDF, Image, Videos
 */
class MediaViewerActivity : BaseActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        // A missing extra throws here, and the cast below throws if the extra is not a
        // QuestionPaperFile.
        val suggestion = intent.getParcelableExtra<Parcelable>("com.brasaren.language:EXTRA_SELECTED_SUGGESTION")
                ?: throw NullPointerException()

        val media = suggestion as QuestionPaperFile

        // Unknown types only show a toast and leave the container empty.
        when {
            media.type.equals("video", true) -> {
                val fragment = VideoViewerFragment.create(media.path, "")
                supportFragmentManager.beginTransaction()
                        .add(R.id.container, fragment).commit()
            }
            media.type.equals("image", true) -> {
                val fragment = ImageViewerFragment.newInstance(media.path)
                supportFragmentManager.beginTransaction()
                        .add(R.id.container, fragment).commit()
            }
            media.type.equals("pdf", true) -> {
                if (PermissionUtils.hasSelfPermissions(this, *MediaPermissions.permissions)) {
                    showPdf(media)
                } else {
                    MediaPermissions.ResultActionListener = PdfPermissionCallback(this, media)
                    ActivityCompat.requestPermissions(this, MediaPermissions.permissions, PDF_REQUEST_CODE)
                }
            }
            else -> Toast.makeText(this, "Cannot view this content", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Adds rather than replaces, so it relies on the container being empty when it runs.
     */
    fun showPdf(media: QuestionPaperFile) {
        val fragment = PdfViewerFragment.newInstance(media.path)
        supportFragmentManager.beginTransaction()
                .add(R.id.container, fragment).commit()
    }

    override fun getLayout(): Int = R.layout.common_container

    override fun getMenuResId(): Int = 0

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PDF_REQUEST_CODE -> {
                // True only when every requested permission was granted; otherwise nothing is
                // shown.
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    MediaPermissions.ResultActionListener?.onGranted()
                }
                // Cleared after a denial too, so a later request never reuses this callback.
                MediaPermissions.ResultActionListener = null
            }
        }
    }

    companion object {
        /**
         * Matches the result to the PDF request in onRequestPermissionsResult.
         */
        private const val PDF_REQUEST_CODE = 31
    }
}
