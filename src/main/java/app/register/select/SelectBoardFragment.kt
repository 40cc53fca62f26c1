/*
 * Shows the fixed list of boards in a RecyclerView and reports a tap to the host activity through
 * BoardCallbacks. A row click runs BoardClickListener, which calls the holder's itemClick2, which
 * calls the adapter lambda set in onViewCreated, which calls callbacks.onBoardClicked with the
 * board name and its label view. The host must implement BoardCallbacks, or attaching throws a
 * RuntimeException.
 */
package app.register.select

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment2
import app.util.inflate
import app.util.string
import com.brasaren.language.R

class SelectBoardFragment : BaseFragment2() {

    override fun getMenu(): Int = 0
    override fun getLayout(): Int = R.layout.fragment_select_board

    private var callbacks: BoardCallbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BoardCallbacks) {
            callbacks = context
        } else {
            throw RuntimeException("$context must implement BoardCallbacks")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so later clicks go through the null-safe call and are dropped.
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView().findViewById<RecyclerView>(R.id.boardList)) {
            setHasFixedSize(true)
            adapter = BoardAdapter { board, lblBoardName ->
                callbacks?.onBoardClicked(board, lblBoardName)
            }
        }
    }

    /**
     * Defaults to the list from Boards.getBoards(); rows are read by index, so the list's size
     * fixes the row count.
     */
    class BoardAdapter(private val boards: List<String> = Boards.getBoards(),
                       private val itemClick: (String, TextView) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = boards.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                BoardSelectHandler(parent.inflate(R.layout.item_board), itemClick)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            with(holder as BoardSelectHandler) {
                val board = boards[position]
                // Every row's label gets the same board-title transition name that
                // SelectClassFragment sets on its selected-board label.
                ViewCompat.setTransitionName(itemView.findViewById<TextView>(R.id.lblBoardName),
                        itemView.context.string(R.string.transition_board_title))
                itemView.findViewById<TextView>(R.id.lblBoardName).text = board
                // Replaced on each bind, so a recycled row reports the board it currently shows.
                itemView.setOnClickListener(BoardClickListener(this, board))
            }
        }

        class BoardSelectHandler(itemView: View,
                                 private val itemClick: (String, TextView) -> Unit)
            : RecyclerView.ViewHolder(itemView) {

            fun itemClick2(board: String, lblBoardName: TextView) = itemClick.invoke(board, lblBoardName)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface BoardCallbacks {
        fun onBoardClicked(board: String, lblBoardName: TextView)
    }
}
