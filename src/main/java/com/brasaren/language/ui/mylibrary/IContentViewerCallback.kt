/*
 * A single callback an activity implements, so a library viewer can ask it to open the assessment
 * for the LibraryContent it shows.
 */
package com.brasaren.language.ui.mylibrary

import app.library.data.LibraryContent

/** Host of a library viewer: opens the assessment of the content shown. */
interface IContentViewerCallback {
    fun onContentAssessmentClick(content: LibraryContent)
}
