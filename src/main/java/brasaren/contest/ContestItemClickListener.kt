/*
 * Forwards a row tap to the view holder's itemClick callback with the ContestHistory bound to that
 * row.
 */
package brasaren.contest

import android.view.View
import app.language.main.ui.contest.ContestSummary.ContestHistory

class ContestItemClickListener(
        private val holder: ContestHistoryFragment.HistoryAdapter.HistoryViewHolder,
        private val item: ContestHistory
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.itemClick(item)
    }
}
