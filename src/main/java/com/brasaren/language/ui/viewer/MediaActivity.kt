/*
 * Shows one piece of downloaded or selected content by putting a single fragment, chosen from the
 * intent extras, in the container. Downloaded content wins over an activity item: a PDF download
 * or an assessment item opens a QuestionPaperFragment, and anything else opens a
 * VideoPlayerFragment. When the question paper asks to show a PDF, the PDF viewer replaces it on
 * the back stack. Back presses go first to a player that has hidden the system UI.
 */
package com.brasaren.language.ui.viewer

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.content.model.ActivityItem as ActivityItemInfo
import lang.app.core.feature.curriculum.model.QuestionPaperFile
import app.downloads.DownloadContent
import app.exam.questionpaper.QuestionPaperFragment
import com.brasaren.language.R
import core.base.BaseActivity
import media.viewer.PdfViewerFragment

/**
 * Media Activity
 * Display downloaded or selected content. PDF question papers, Videos
 */
class MediaActivity : BaseActivity(), QuestionPaperFragment.OnShowPdfListener {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        // On re-creation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate in the container.
        if (savedInstanceState != null) return
        val itemInfo = intent.getParcelableExtra<ActivityItemInfo>("com.brasaren.language:EXTRA_ACTIVITY")
        val contentInfo = intent.getParcelableExtra<ActivityItemInfo.ActivityContent>("com.brasaren.language:EXTRA_ACTIVITY_CONTENT")
        val downloadContent = intent.getParcelableExtra<DownloadContent?>("com.brasaren.language:EXTRA_DOWNLOADED_CONTENT")
        val fragment : Fragment
        if (downloadContent != null) {
            // The comparison ignores case, so "pdf" also matches; every other content type goes to
            // the video player.
            if(downloadContent.contentType.equals("PDF", true)) {
                fragment = QuestionPaperFragment()
                fragment.arguments = bundleOf("com.brasaren.language:BUNDLE_DOWNLOADED_CONTENT" to downloadContent)
                supportFragmentManager.beginTransaction()
                        .add(R.id.container, fragment).commit()
            } else {
                fragment = VideoPlayerFragment()
                fragment.arguments = bundleOf("com.brasaren.language:BUNDLE_EXTRA_DOWNLOAD" to downloadContent)
                supportFragmentManager.beginTransaction()
                        .add(R.id.container, fragment).commit()
            }
        } else {
            // Without a downloaded-content extra, the activity item extra must be present, since
            // it is read without a null check.
            if(itemInfo.isAssessment()) {
                fragment = QuestionPaperFragment()
                fragment.arguments = bundleOf("com.brasaren.language:BUNDLE_SELECTED_ACTIVITY" to itemInfo, "com.brasaren.language:BUNDLE_SELECTED_CONTENT" to contentInfo)
                supportFragmentManager.beginTransaction()
                        .add(R.id.container, fragment).commit()
            } else {
                fragment = VideoPlayerFragment.newInstance(itemInfo, contentInfo)
                supportFragmentManager.beginTransaction()
                        .add(R.id.container, fragment).commit()
            }
        }
    }

    override fun getLayout(): Int = R.layout.common_container

    override fun getMenuResId(): Int = 0

    override fun onShowPdf(media: QuestionPaperFile) {
        val fragment = PdfViewerFragment.newInstance(media.path)
        val transaction = supportFragmentManager.beginTransaction()
        // Replacing and adding to the back stack lets back return to the question paper.
        transaction.replace(R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(R.id.container) is VideoPlayerFragment) {
            val fragment = supportFragmentManager.findFragmentById(R.id.container) as VideoPlayerFragment
            // While the player hides the system UI, back only brings that UI back; a second press
            // leaves normally.
            if (!fragment.isSystemUIVisible) {
                fragment.showSystemUI()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

}
