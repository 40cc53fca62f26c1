/*
 * Handles a pick in a MaterialDialog list, passing the assessment type at the picked index to the
 * player fragment and closing the dialog.
 */
package com.brasaren.language.ui.viewer

import app.data.assessment.AssessmentType
import com.afollestad.materialdialogs.MaterialDialog

class AssessmentSelectListener(private val typeInfo: AssessmentType.AssessmentTypeInfo,
                               private val fragment: VideoPlayerFragment) : (MaterialDialog, Int, String) -> Unit {
    override fun invoke(param1: MaterialDialog, param2: Int, param3: String) {
        val type = typeInfo.assessmentTypes.get(param2)
        // A null selectable flag counts as false.
        fragment.onAssessmentTypeSelected(type, typeInfo.selectable ?: false)
        param1.dismiss()
    }
}
