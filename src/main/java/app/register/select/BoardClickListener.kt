/*
 * Click handler for one board row: forwards the row's board name and its board-name label to the
 * view holder's click callback.
 */
package app.register.select

import android.view.View
import android.widget.TextView
import com.brasaren.language.R

class BoardClickListener(private val holder: SelectBoardFragment.BoardAdapter.BoardSelectHandler,
                         private val board: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.itemClick2(board, holder.itemView.findViewById<TextView>(R.id.lblBoardName))
    }
}
