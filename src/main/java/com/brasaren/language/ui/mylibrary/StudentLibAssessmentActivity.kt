/*
 * Opens one assessment's file in a viewer picked by its type, inside a single container.
 * loadContent turns the required Assessment extra into a LibraryContent. On first creation only,
 * it then puts the matching fragment into R.id.container, hands ppt files to viewOutside, or shows
 * a toast and closes for unknown types. showChapter, reached through ContentNavigator, swaps in a
 * chapter-creation fragment on the back stack. onBackPressed lets a video player with hidden
 * system UI take the first Back. Two DI modules are registered in onCreate and unregistered in
 * onDestroy, so they span the activity's lifetime.
 */
package com.brasaren.language.ui.mylibrary

import app.sharing.viewOutside
import android.os.Bundle
import android.widget.Toast

import com.brasaren.language.R

import app.library.data.Assessment
import app.library.data.LibraryContent
import app.assignment.detail.ContentAssessmentAdapter
import app.assignment.detail.PdfFragment
import app.assignment.detail.CreateLibraryContentFragment
import app.assignment.detail.ContentNavigator
import app.assignment.detail2.ContentViewerFragment
import media.viewer.AudioViewerFragment
import app.common.core.base.activity.BaseActivity
import app.events.core.runtime.registry.EventRegistry
import util.collection.CollectionUtils
import app.common.core.di.DiModules

class StudentLibAssessmentActivity() : BaseActivity(),
    ContentNavigator {
    override val menuResId: Int
        get() = 0
    override val layout: Int
        get() = R.layout.common_container

    override fun loadContent(savedInstanceState: Bundle?) {
        // The "assessment" extra is required; the !! throws if the intent lacks it.
        val assessment = intent.getParcelableExtra<Assessment>("assessment")!!

        assessment.let {
            // The assessment is reshaped into the LibraryContent that the viewer fragments take.
            // isFullContent is true only when fileUrl equals previewUrl, and two nulls also count
            // as equal. id is converted with toInt(), while assessmentId keeps the unconverted id.
            val libraryContent = LibraryContent(
                name = it.name,
                id = it.id.toInt(),
                type = it.type ?: "",
                url = it.url,
                thumbnail = it.thumbnailUrl,
                isFullContent = it.fileUrl == it.previewUrl,
                creationDate = it.createdAt,
                assessmentId = it.id
            )
            // After recreation the fragment manager restores the shown fragment itself, so a new
            // one is only added on first creation. A null or empty type adds nothing and leaves
            // the container empty.
            if (savedInstanceState == null) {
                libraryContent.type?.let { type ->
                    if (type.isNotEmpty()) {
                        // Pick a viewer by the content type, ignoring case
                        when {
                            // Branches are tried in order and match substrings, so
                            // "application/pdf" reaches the pdf branch and "video/mp4" the video
                            // one. A type containing both "image" and "pdf" goes to the image
                            // viewer as the first match.
                            type.contains("image", true) -> {
                                val fragmentManager = supportFragmentManager.beginTransaction()
                                val fragment = ContentAssessmentAdapter.newInstance(libraryContent)

                                fragmentManager.replace(R.id.container, fragment).commit()
                            }
                            type.contains("video", true) -> {
                                val fragmentManager = supportFragmentManager.beginTransaction()
                                val fragment =
                                    StudentLibContentVideoPlayerFragment.newInstance(libraryContent)
                                fragmentManager.replace(R.id.container, fragment).commit()
                            }
                            type.contains("pdf", true) -> {
                                val fragmentManager = supportFragmentManager.beginTransaction()
                                fragmentManager.replace (
                                    R.id.container,
                                    PdfFragment.newInstance(libraryContent)
                                ).commit()
                            }
                            // libraryContent.url must be non-null here. Unlike the other viewers,
                            // this one goes on the back stack, so the first Back pops it back to
                            // the empty container instead of finishing.
                            type.contains("doc", true) -> {
                                val fragmentManager = supportFragmentManager.beginTransaction()
                                val fragment = ContentViewerFragment.newInstance(type, libraryContent.url!!)
                                fragmentManager.replace(R.id.container, fragment)
                                    .addToBackStack(null).commit()
                            }
                            type.contains("ppt", true) -> {
                                // ppt files are opened outside the app from fileUrl, not url, and
                                // no fragment is added. Nothing happens when fileUrl is null.
                                assessment.fileUrl?.let { viewOutside(it) }
                            }
                            // libraryContent.url must be non-null for the audio viewer.
                            type.contains("audio", true) -> {
                                val fragmentManager = supportFragmentManager.beginTransaction()
                                fragmentManager.replace(R.id.container, AudioViewerFragment.newInstance(libraryContent.url!!)).commit()
                            }
                            else -> {
                                // Any other non-empty type shows a toast and closes the activity.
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
        // A null assessmentId is passed on as null. The fragment goes on the back stack so Back
        // returns to the viewer.
        val fragment = CreateLibraryContentFragment.newInstance(content.assessmentId?.toInt(), content.id.toInt())
        val fragmentManager = supportFragmentManager.beginTransaction()
        fragmentManager.replace(R.id.container, fragment)
            .addToBackStack(null).commit()
    }

    override fun onBackPressed() {
        // The video player restores its hidden system UI before the screen is left
        var fragment = supportFragmentManager.findFragmentById(R.id.container)
        // While the player has the system UI hidden, Back only shows it again; a second Back then
        // leaves normally.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate runs and removed in onDestroy with the same two
        // modules.
        EventRegistry.register(CollectionUtils.asList(DiModules.assessmentModule, DiModules.assessmentDataModule))
        super.onCreate(savedInstanceState)
    }


    override fun onDestroy() {
        EventRegistry.unregister(CollectionUtils.asList(DiModules.assessmentModule, DiModules.assessmentDataModule))
        super.onDestroy()
    }
}
