/*
 * Forwards a view click to the holder's itemClick callback, passing the file this listener was
 * built with.
 */
package app.exam.questionpaper

import android.view.View
import app.content.model.QuestionPaperFile

class TypeClickListener(
        val callback: SuggestionFragment.SuggestionAdapter.ContentViewHolder,
        val type: QuestionPaperFile): View.OnClickListener {

    override fun onClick(view: View?) {
        callback.itemClick(type)
    }
}
