/*
 * Bound to one content and its holder. Any click calls itemClick with that content, and the view
 * argument is ignored.
 */
package com.brasaren.language.ui.exam

import android.view.View
import app.content.model.ActivityItem
import com.brasaren.language.ui.exam.ExamCenterActivity.QuestionPaperListFragment.QuestionBankAdapter.QuestionBankViewHolder

/** Passes a tapped question-paper row to its holder's click. */
class ItemClickHandler(private val item: ActivityItem.ActivityContent, private val holder: QuestionBankViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) = holder.itemClick(item)
}
