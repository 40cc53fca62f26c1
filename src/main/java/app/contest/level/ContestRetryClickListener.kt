/*
 * Forwards every click to the view holder's itemClick with the ContestLevel it was built with.
 */
package app.contest.level

import android.view.View
import app.contest.level.ContestLevelFragment.LevelAdapter.LevelViewHolder
import app.contest.model.ContestLevel

class ContestRetryClickListener(
    val action: LevelViewHolder,
    val item: ContestLevel
) : View.OnClickListener {

    override fun onClick(v: View?) {
        action.itemClick(item)
    }
}
