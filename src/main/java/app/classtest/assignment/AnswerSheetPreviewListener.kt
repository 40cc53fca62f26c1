/*
 * Opens a preview screen for one result row's answer sheet file when the row is clicked, launching
 * it from the row view's host context with the file path.
 */
package app.classtest.assignment

import android.view.View
import app.exam.model.sheet.ResultInfo
import com.brasaren.language.ui.contest.young_ruskin.result.YRBPreviewActivity
import app.util.contextOf as hostContext
import evaluation.adapter.ItemViewHolder

class AnswerSheetPreviewListener(
    private val holder: ItemViewHolder,
    private val info: ResultInfo
) : View.OnClickListener {


    override fun onClick(v: View?) {
        // An empty path means there is nothing to preview, so the click does nothing.
        if (info.answersheetFilepath.length > 0) {
            holder.itemView.hostContext()!!.startActivity(
                YRBPreviewActivity.createIntent(
                    holder.itemView.hostContext()!!,
                    info.answersheetFilepath!!, ""
                )
            )
        }
    }
}
