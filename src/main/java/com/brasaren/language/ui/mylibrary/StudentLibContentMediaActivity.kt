/*
 * Shows a LibraryContent passed in the "content" extra in a viewer picked by its type, inside one
 * container. It uses the same substring dispatch as the assessment screen, but takes the content
 * as it is. It also opens ppt files outside the app from url and checks ppt before doc.
 * showChapter opens the chapter-creation fragment with an assessment id of 0 on the back stack.
 * onBackPressed gives a video player with hidden system UI the first Back.
 */
package com.brasaren.language.ui.mylibrary

import app.sharing.viewOutside
import android.os.Bundle
import android.widget.Toast

import com.brasaren.language.R

import app.library.data.LibraryContent
import app.assignment.detail.ContentAssessmentAdapter
import app.assignment.detail.PdfFragment
import app.assignment.detail.CreateLibraryContentFragment
import app.assignment.detail.ContentNavigator
import app.assignment.detail2.ContentViewerFragment
import media.viewer.AudioViewerFragment
import app.common.core.base.activity.BaseActivity

class StudentLibContentMediaActivity() : BaseActivity(),
    ContentNavigator {
    override val menuResId: Int
        get() = 0
    override val layout: Int
        get() = R.layout.common_container



    override fun loadContent(savedInstanceState: Bundle?) {
        // The "content" extra is required; the !! throws if it is missing.
        val libraryContent = intent.getParcelableExtra<LibraryContent>("content")!!

        libraryContent.let{content ->
            if (savedInstanceState == null) {
                content.type?.let { type ->
                    if (type.isNotEmpty()) {
                            // Pick a viewer by the content type, ignoring case
                            when {
                                // The first match wins and matching ignores case and looks for
                                // substrings, so "image/png" opens the image fragment and
                                // "application/pdf" the PDF one.
                                type.contains("image", true) -> {
                                    val fragmentManager = supportFragmentManager.beginTransaction()
                                    val fragment = ContentAssessmentAdapter.newInstance(content)

                                    fragmentManager.replace(R.id.container, fragment).commit()
                                }
                                type.contains("video", true) -> {
                                    val fragmentManager = supportFragmentManager.beginTransaction()
                                    val fragment =
                                        StudentLibContentVideoPlayerFragment.newInstance(content)
                                    fragmentManager.replace(R.id.container, fragment).commit()
                                }
                                type.contains("pdf", true) -> {
                                    val fragmentManager = supportFragmentManager.beginTransaction()
                                    fragmentManager.replace(
                                        R.id.container,
                                        PdfFragment.newInstance(content)
                                    ).commit()
                                }
                                // Checked before doc, so a type containing both goes here. The url
                                // is handed to viewOutside and no fragment is added; nothing
                                // happens if url is null.
                                type.contains("ppt", true) -> {
                                    content.url?.let { viewOutside(it) }
                                }
                                type.contains("doc", true) -> {
                                    val fragmentManager = supportFragmentManager.beginTransaction()
                                    // url must be non-null. This viewer is pushed on the back
                                    // stack, so Back pops it before the activity finishes.
                                    val fragment = ContentViewerFragment.newInstance(type, content.url!!)
                                    fragmentManager.replace(R.id.container, fragment)
                                        .addToBackStack(null).commit()
                                }
                                type.contains("audio", true) -> {
                                    val fragmentManager = supportFragmentManager.beginTransaction()
                                    // url must be non-null for the audio viewer.
                                    fragmentManager.replace(R.id.container, AudioViewerFragment.newInstance(content.url!!)).commit()
                                }
                                else -> {
                                    // Unknown non-empty types show a toast and close the screen.
                                    Toast.makeText(this, "File type not supported", Toast.LENGTH_SHORT)
                                        .show()
                                    finish()
                                }
                            }
                    }
                }
            }
        }
    }

    override fun showChapter(content: LibraryContent) {
        // Passes 0 as the assessment id whatever content.assessmentId holds. The fragment goes on
        // the back stack so Back returns to the viewer.
        val fragment = CreateLibraryContentFragment.newInstance(0, content.id.toInt())
        val fragmentManager = supportFragmentManager.beginTransaction()
        fragmentManager.replace(R.id.container, fragment)
            .addToBackStack(null).commit()
    }

    override fun onBackPressed() {
        // The video player restores its hidden system UI before the screen is left
        var fragment = supportFragmentManager.findFragmentById(R.id.container)
        // Back first restores a hidden system UI in the video player; only when the UI is visible
        // does Back proceed.
        if (fragment is StudentLibContentVideoPlayerFragment) {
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
