/*
 * A click listener bound to one row's AssessmentType; each click calls the view holder's itemClick
 * with that type and never reads the clicked view.
 */
package app.exam.questionpaper

import android.view.View
import app.data.assessment.AssessmentType

/** Forwards a row click to the view holder's itemClick with the assessment type bound to that row. */
class AssessmentTypeClickListener(
    private val holder: QuestionPaperFragment.AssessmentTypeAdapter.AssessmentTypeViewHolder,
    private val type: AssessmentType
) : View.OnClickListener {
    override fun onClick(view: View?) = holder.itemClick(type)
}
